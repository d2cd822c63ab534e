/*
 * Stand-in for the Tencent QQ SDK's IUiListener, not Tencent's code: told how a QQ share ended.
 */
package com.tencent.tauth;

public interface IUiListener {
	public void onComplete(Object response);

	public void onError(UiError error);

	public void onCancel();
}
