/*
 * Plain holder with public name and address fields and no behaviour.
 */
package com.elrimex.reader.model;

/**
 * 位置：名称和地址
 */
public class LocationData {
	public String name;
	public String address;
}
