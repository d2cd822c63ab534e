/*
 * Stand-in for the Baidu Map SDK's PoiInfo, not Baidu's code: a point of interest. The stand-in
 * searches find none, so none is ever made.
 */
package com.baidu.mapapi.search.core;

public class PoiInfo {
}
