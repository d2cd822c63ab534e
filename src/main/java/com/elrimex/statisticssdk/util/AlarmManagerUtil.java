/*
 * Schedules and cancels a repeating wakeup alarm that broadcasts a fixed action to
 * LoadData.UpdateReceiver every minute, starting at once. Both methods build the same intent with
 * request code 0, so the cancel call matches the alarm set earlier.
 */
package com.elrimex.statisticssdk.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.elrimex.statisticssdk.core.LoadData;

/**
 * 定时任务
 */
public class AlarmManagerUtil {
	/**唤醒系统时间间隔:1分钟*/
	private static final long UP_MAX_TIME = 1*60 * 1000;
	private Context context;
	private static AlarmManagerUtil instance;
	private AlarmManager am;
	
	public AlarmManagerUtil(Context context){
		this.context = context;
		am = getAlarmManager();
	}
	
	/**
	 * Lazy singleton without locking. The context from the first call is kept, and later arguments
	 * are ignored.
	 */
	public static AlarmManagerUtil getInstance(Context context){
		if(instance == null){
			instance = new AlarmManagerUtil(context);
		}
		return instance;
	}
	
	public AlarmManager getAlarmManager(){
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}
	
	/**发送定时任务*/
	public void sendUpdateBroadcast(){
		// Uses the elapsed-realtime clock, so the first alarm fires right away and changes to the
		// wall clock do not shift it.
		long firstime = SystemClock.elapsedRealtime();
		Intent intent = new Intent(context, LoadData.UpdateReceiver.class);
		intent.setAction("com.elrimex.statisticssdk.core.senddata");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, UP_MAX_TIME, pendingIntent);
	}
	
	/**取消定时任务*/
	public void cancelUpdateBroadcast(){
		Intent intent = new Intent(context, LoadData.UpdateReceiver.class);
		intent.setAction("com.elrimex.statisticssdk.core.senddata");
		// Must match sendUpdateBroadcast in component, action and request code, or cancel finds no
		// alarm to remove.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pendingIntent);
	}
}
