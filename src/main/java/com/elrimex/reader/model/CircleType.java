package com.elrimex.reader.model;

/**
 * 圈子类型
 */
public class CircleType {
	/** 类型名称 */
	public String typeName;
}
