/*
 * Stand-in for the Sina Weibo SDK's Oauth2AccessToken, not Sina's code: a token and its expiry
 * time (ms since the epoch, 0 when unknown); valid while the token is not empty and, when an
 * expiry is known, not past it.
 */
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {
	private String mToken = "";
	private long mExpiresTime;

	public Oauth2AccessToken() {
	}

	/** expiresIn: seconds from now, as a number string. */
	public Oauth2AccessToken(String token, String expiresIn) {
		setToken(token);
		if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
			setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
		}
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		mExpiresTime = expiresTime;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken)
				&& (mExpiresTime == 0 || System.currentTimeMillis() < mExpiresTime);
	}
}
