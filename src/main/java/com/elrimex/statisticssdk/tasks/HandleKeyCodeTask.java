/*
 * Drains the key code queue into the shared comma-joined batch in ShareStatic, pushing a full
 * batch to the send queue and asking LoadData for a SendTask. Each code also posts onWriteSucc to
 * the listener on the handler's thread. The constructor sets the running flag and the day's file
 * name, so both hold before the task is submitted.
 */
package com.elrimex.statisticssdk.tasks;

import android.os.Handler;
import android.util.Log;

import com.elrimex.statisticssdk.interfaces.LoadingListener;
import com.elrimex.statisticssdk.model.SendData;
import com.elrimex.statisticssdk.util.DefaultConst;
import com.elrimex.statisticssdk.util.ShareStatic;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HandleKeyCodeTask implements Runnable {
	private Handler				handler;
	private LoadingListener		loadingListener;
	Date						currentTime	= new Date();
	SimpleDateFormat			formatter	= new SimpleDateFormat("yyyyMMdd");
	/**
	 * A batch is handed over only when a sixth code arrives: codes a to e build "a,b,c,d,e" with a
	 * count of 5, then f pushes that string and starts a new batch "f" with count 1.
	 */
	private static final int	UP_MAX_NUM	= 5;

	public HandleKeyCodeTask(Handler h, LoadingListener listener, String userCode) {
		String dateString = formatter.format(currentTime);
		this.handler = h;
		this.loadingListener = listener;
		// Shared name, overwritten by each new task: uid, a dash, the construction day as
		// yyyyMMdd, and .TXT; an empty uid gives a name starting with the dash.
		ShareStatic.userFileName = userCode + "-" + dateString + ".TXT";
		ShareStatic.isKeyCodeTheadRunning = true;
	}

	@Override
	public void run() {
		// The batch is shared with LoadData's flushes, which take the same lock.
		synchronized (ShareStatic.class) {
			while (ShareStatic.keyCodeQuene.getQueueSize() != 0) {
				String kc = ShareStatic.keyCodeQuene.pop();

				if (ShareStatic.on_click_num >= UP_MAX_NUM) {
					SendData sendData = new SendData();
					sendData.sendInfo = ShareStatic.kcSb.toString();
					sendData.fileName = ShareStatic.userFileName;
					ShareStatic.sendQuene.push(sendData);
					ShareStatic.on_click_num = 0;
					ShareStatic.kcSb = new StringBuilder();
					// 当前数据放入新的一批
					ShareStatic.kcSb.append(kc);
					ShareStatic.on_click_num = 1;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (loadingListener != null) {
								loadingListener.onWriteSucc();
							}
						}
					});
					Log.i("加入发送线程", "发送数据======" + ShareStatic.userFileName + "," + sendData.sendInfo);
					// CMD_START_SEND_TASK asks LoadData to start a SendTask.
					handler.sendEmptyMessage(DefaultConst.CMD_START_SEND_TASK);
				} else {
					if (ShareStatic.kcSb.length() == 0) {
						ShareStatic.kcSb.append(kc);
					} else {
						ShareStatic.kcSb.append("," + kc);
					}
					ShareStatic.on_click_num++;
					Log.i("加入数据", "数据==============" + ShareStatic.kcSb.toString());
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (loadingListener != null) {
								loadingListener.onWriteSucc();
							}
						}
					});
				}

			}
		}
		ShareStatic.isKeyCodeTheadRunning = false;
	}

}
