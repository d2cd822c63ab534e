/*
 * Holds the screen width and height in two public int fields.
 */
package com.elrimex.reader.model;

public class Screen {

	/**
	 * 屏幕宽
	 */
	public int s_width;
    /**
     * 屏幕高
     */
	public int s_height;
}
