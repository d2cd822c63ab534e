/*
 * Stand-in for the Baidu location SDK's BDLocationListener, not Baidu's code: told each position
 * report of a LocationClient (null when there is no position).
 */
package com.baidu.location;

public interface BDLocationListener {
	public void onReceiveLocation(BDLocation location);
}
