/*
 * Declares one custom permission name for the app as a string constant.
 */
package com.elrimex.reader;

public final class Manifest {
	public static final class permission {
		;
		
		public static final String reader = "getui.permission.GetuiService.com.elrimex.reader";
	}
}
