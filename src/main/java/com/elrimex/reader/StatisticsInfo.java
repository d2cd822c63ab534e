/*
 * Keeps an ordered list of class names. get returns the newest, getRef the one before it, and each
 * returns an empty string when too few names exist.
 */
package com.elrimex.reader;

import java.util.ArrayList;
import java.util.List;

public class StatisticsInfo {
	private List<String> mStatistics = new ArrayList<String>();
	/**
	 * Returns a new, empty instance on each call.
	 */
	public static StatisticsInfo getInstance(){
		return new StatisticsInfo();
	}
	public void add(String _clsName){
		mStatistics.add(_clsName);
	}
	public String getRef(){
		// After add("A") and then add("B"), getRef gives A and get gives B.
		if(mStatistics!=null&&mStatistics.size()>1){
			return mStatistics.get(mStatistics.size()-2);
		}else{
			return  "";
		}
		
	}
	public String get(){
		if(mStatistics!=null&&mStatistics.size()>0){
			return mStatistics.get(mStatistics.size()-1);
		}else{
			return  "";
		}
	}
	
	public void remove(String	name){
		mStatistics.remove(name);
	}
}
