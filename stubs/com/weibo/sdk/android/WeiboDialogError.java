/*
 * Stand-in for the Sina Weibo SDK's WeiboDialogError, not Sina's code: an error of the sign-in
 * page; the stand-in SsoHandler opens none, so none is made.
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
	private static final long serialVersionUID = 1L;
}
