/*
 * Wraps the Baidu location and map search SDKs for getting nearby places and searching by keyword.
 * initGpsData builds a LocationClient, applies high-accuracy bd09ll options with address info,
 * starts it and asks for a fix. Each fix with a non-empty city is reverse-geocoded, and the
 * result's POI list goes to the static LocationCallBack. poiSearch runs a keyword search in a city
 * through a separate PoiSearch that reports to a listener the caller supplies. The context and
 * callback are static, so the newest instance replaces them for every instance; initGpsData must
 * run before requestLocation, and destoryLocationManager stops and releases the SDK objects.
 */
package com.elrimex.reader.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.List;

public class BaiduGpsLocationUtil {
	private static final int POI_SEARCH_PAGE = 10;

	/**
	 * Created in initGpsData, so it stays null until that has run.
	 */
	public LocationClient mLocClient;
	/**
	 * Replaced by a new GeoCoder on every accepted fix, so destroy releases only the latest one.
	 */
	private GeoCoder mSearch = null;
	private PoiSearch mPoiSearch = null;

	/**
	 * True only when setLocationOption applied its options without an exception; it gates both
	 * starting and later location requests.
	 */
	private boolean mLocationInit;
	/**
	 * Never assigned, so the scan span handed to the options is always 0.
	 */
	private int mScanSpan;
	private LocationClientOption.LocationMode mLocationMode;
	private String mCoordType;
	private boolean mLocationSequency, mIsNeedAddress, mIsNeedDirection;
	private static Context context;
	private static LocationCallBack locationCallBack;

	/**
	 * The SDK is initialized with the context before any search object is created.
	 */
	private BaiduGpsLocationUtil(Context c) {
		SDKInitializer.initialize(c);
		context = c;

		mPoiSearch = PoiSearch.newInstance();
	}

	public void initGpsData(LocationCallBack callback) {
		locationCallBack = callback;

		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(new MyLocationListener());

		// Parameters must be set first, because setLocationOption copies them into the option
		// object.
		setLocationParams();
		setLocationOption();

		if (mLocationInit) {
			mLocClient.start();

			// Sequential mode is off, so one fix is requested right after the client has started.
			if (!mLocationSequency && mLocClient.isStarted()) {
				mLocClient.requestLocation();
			}
		} else {
			// Options could not be applied, so the caller hears of it at once and the client is
			// never started.
			locationCallBack.onGpsErr();
		}

	}

	/**
	 * Each call replaces the listener, so only the latest caller's listener receives results.
	 */
	public void poiSearch(String city, String key,
			OnGetPoiSearchResultListener poiListener) {
		if (mPoiSearch == null) {
			mPoiSearch = PoiSearch.newInstance();
		}

		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);

		// The first result page (page number 0) is requested.
		mPoiSearch.searchInCity(new PoiCitySearchOption().city(city)
				.keyword(key).pageNum(0));
	}

	/**
	 * Does nothing if the client has not started; reports an error if options were never applied.
	 */
	public void requestLocation() {
		if (mLocationInit) {
			if (mLocClient.isStarted()) {
				mLocClient.requestLocation();
			}
		} else {
			locationCallBack.onGpsErr();
		}
	}

	/**
	 * 获取实例
	 */
	public static BaiduGpsLocationUtil getInstance(Context c) {
		// Each call builds a new object and initializes the SDK again; no instance is cached.
		return new BaiduGpsLocationUtil(c);
	}

	private void setLocationParams() {
		// 使用高精度定位模式
		mLocationMode = LocationClientOption.LocationMode.Hight_Accuracy;

		// 是否设置 串行
		// true , 设置串行，等待定位结果后请求下次定位（同时只能有一个定位请求）
		// false, 设置非串行，只设置扫描间隔，不需要之前请求的结果。
		mLocationSequency = false;
		// 是否需要地址信息,包括当前位置的省市区等信息
		mIsNeedAddress = true;
		// 坐标类型
		mCoordType = "bd09ll";// bd09ll 百度经纬度坐标 ,gcj02 国测局加密经纬度坐标
		// 是否需要手机方向
		mIsNeedDirection = false;// true :需要,false :不需要
	}

	/**
	 * Any exception while building or applying the options leaves location marked as not
	 * initialized.
	 */
	private void setLocationOption() {
		try {
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(mLocationMode);
			option.setCoorType(mCoordType);
			option.setScanSpan(mScanSpan);
			option.setNeedDeviceDirect(mIsNeedDirection);
			option.setIsNeedAddress(mIsNeedAddress);
			mLocClient.setLocOption(option);
			mLocationInit = true;
		} catch (Exception e) {
			e.printStackTrace();
			mLocationInit = false;
		}

	}

	/**
	 * Each object is null-checked because no fix or no initGpsData call may have happened.
	 */
	public void destoryLocationManager() {
		if (mLocClient != null)
			mLocClient.stop();
		if (mSearch != null)
			mSearch.destroy();
		if (mPoiSearch != null)
			mPoiSearch.destroy();
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes without a city are dropped without calling back.
			if (location == null || location.getCity() == null
					|| location.getCity().length() <= 0)
				return;

			mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
						@Override
						public void onGetGeoCodeResult(GeoCodeResult result) {
						}

						@Override
						public void onGetReverseGeoCodeResult(
								ReverseGeoCodeResult nearByResult) {
							// A missing result or any search error is reported as a GPS error
							// instead of an empty list.
							if (nearByResult == null
									|| nearByResult.error != SearchResult.ERRORNO.NO_ERROR) {
								locationCallBack.onGpsErr();
							} else {
								locationCallBack.onCurrentPoi(nearByResult
										.getPoiList());
							}
						}
					});

			LatLng ptCenter = new LatLng((float) location.getLatitude(),
					(float) location.getLongitude());
			// 反Geo搜索
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
		}
	}

	/**
	 * onGpsErr covers both failed setup and failed reverse geocoding; onCurrentPoi receives the
	 * POI list of a successful one.
	 */
	public interface LocationCallBack {
		public void onGpsErr();

		public void onCurrentPoi(List<PoiInfo> poilist);
	}

}
