/*
 * Stand-in for the Baidu location SDK's LocationClientOption, not Baidu's code. The stand-in
 * LocationClient uses the scan span (1000 ms or more: report again every span) and whether an
 * address is wanted (else no city); the position is given as set, whatever the mode, coordinate
 * type or direction option.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;
	boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
