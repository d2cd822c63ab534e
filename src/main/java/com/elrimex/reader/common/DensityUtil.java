/*
 * Converts between dp and px by scaling with the current display density.
 */
package com.elrimex.reader.common;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

	/**
	 * dp 转为 px，四舍五入
	 */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Example: at density 1.5, 5 dp gives 7.5 + 0.5 = 8.0, so 8 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * px 转为 dp，四舍五入
	 */
	public static int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
