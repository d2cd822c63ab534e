/*
 * Stand-in for the Baidu Map SDK's GeoCoder, not Baidu's code. There is no map service here: a
 * reverse geocode is answered on the main looper with a result of RESULT_NOT_FOUND and no points
 * of interest; after destroy() nothing is answered.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult());
				}
			}
		});
		return true;
	}

	public void destroy() {
		mListener = null;
	}
}
