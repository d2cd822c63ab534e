package com.elrimex.reader.common;

/**
 * Contract for an activity whose content can be swiped out to finish it.
 */
public interface SwipeBackActivityBase {

	/**
	 * @return the SlidingLayout used.
	 */
	public SwipeBackLayout getSwipeBackLayout();

	/**
	 * Scroll out contentView and finish the activity
	 */
	public void scrollToFinishActivity();

	/**
	 * 是否禁用右滑功能，Only in Activity
	 */
	public void setSwipeBackEnable(boolean enable);

}
