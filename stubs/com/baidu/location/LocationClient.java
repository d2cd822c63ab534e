/*
 * Stand-in for the Baidu location SDK's LocationClient, not Baidu's code. The device position is
 * a setting of this machine: the Java system property standin.location = "lat,lon[,city]"
 * (e.g. "30.27,120.15,杭州"). After start() (or requestLocation() while started) the registered
 * listeners get it on the main looper; when the property is unset or unreadable they get null, as
 * with no fix. With a scan span of 1000 ms or more the report repeats every span until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final String LOCATION_PROPERTY = "standin.location";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;
	private boolean mPending;

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			List<BDLocationListener> listeners;
			BDLocation location;
			synchronized (LocationClient.this) {
				mPending = false;
				if (!mStarted) {
					return;
				}
				listeners = new ArrayList<BDLocationListener>(mListeners);
				location = readSetting(mOption.isNeedAddress);
			}
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(location);
			}
			synchronized (LocationClient.this) {
				if (mStarted && !mPending && mOption.scanSpan >= 1000) {
					schedule(mOption.scanSpan);
				}
			}
		}
	};

	/**
	 * The context is ignored; the Baidu LocationClient needs it to reach its location service.
	 */
	public LocationClient(Context context) {
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public synchronized void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public synchronized void start() {
		if (!mStarted) {
			mStarted = true;
			schedule(0);
		}
	}

	public synchronized void stop() {
		mStarted = false;
		mPending = false;
		mHandler.removeCallbacks(mReport);
	}

	public synchronized boolean isStarted() {
		return mStarted;
	}

	/** Asks for a report now, unless one is already on its way. */
	public synchronized void requestLocation() {
		if (mStarted && !mPending) {
			schedule(0);
		}
	}

	private void schedule(long delay) {
		mPending = true;
		mHandler.postDelayed(mReport, delay);
	}

	private static BDLocation readSetting(boolean needAddress) {
		String setting = System.getProperty(LOCATION_PROPERTY);
		if (setting == null) {
			return null;
		}
		String[] parts = setting.split(",", 3);
		if (parts.length < 2) {
			return null;
		}
		try {
			String city = parts.length > 2 && needAddress ? parts[2].trim() : null;
			return new BDLocation(Double.parseDouble(parts[0].trim()),
					Double.parseDouble(parts[1].trim()), city);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
