/*
 * Callback the UI implements so that web-page interaction can show or hide the right-hand dot.
 */
package com.elrimex.reader.communication.data;

/**
 * 网页交互通知界面
 */
public interface InteractionToUI {

	void isShowRightDot(boolean isShow);
}
