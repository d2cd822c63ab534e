/*
 * Declares the platform's flashlight permission name as a string constant.
 */
package com.elrimex.general.sdk;

public final class Manifest {
	public static final class permission {
		;
		
		public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
	}
}
