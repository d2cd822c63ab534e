/*
 * Uploads queued batches one by one as HTTP GET requests until the send queue is empty, pausing
 * 500 ms after each. Batches go to the write queue instead when there is no network or after
 * repeated failures, and a WriteTask is requested for them. When the queue empties it tells
 * LoadData through CMD_SEND_COMPLETE.
 */
package com.elrimex.statisticssdk.tasks;

import android.os.Handler;
import android.util.Log;

import com.elrimex.statisticssdk.core.StatisticsConfiguration;
import com.elrimex.statisticssdk.model.SendData;
import com.elrimex.statisticssdk.model.WriteData;
import com.elrimex.statisticssdk.util.CommonUtil;
import com.elrimex.statisticssdk.util.DefaultConst;
import com.elrimex.statisticssdk.util.ShareStatic;
import com.elrimex.statisticssdk.util.WebClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class SendTask implements Runnable {
	WebClient				webClient;
	StatisticsConfiguration	config;
	Handler					handler;

	public SendTask(StatisticsConfiguration configuration, WebClient httpclient, Handler h) {
		ShareStatic.isSendTheadRunning = true;
		this.config = configuration;
		this.webClient = httpclient;
		this.handler = h;
	}

	public void run() {
		while (ShareStatic.sendQuene.getQueueSize() != 0) {
			SendData sendData = ShareStatic.sendQuene.pop();
			// Null entries and empty batches, such as a flush with no codes, are dropped.
			if (sendData == null || CommonUtil.isEmpty(sendData.sendInfo)) {
				continue;
			}
			if (!CommonUtil.isNetworkAvailable(config.context)) {
				pushInWriteQueue(sendData);
			} else {
				try {
					Date nowDate = new Date();
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
					Map<String, String> reqMap = sendData.toAssembly(config);
					// sdt is the send time to the minute, as yyyy-MM-dd-HH-mm.
					reqMap.put("sdt", formatter.format(nowDate));
					webClient.doGet("http://dm.stats.example/dm_app_click.gif", reqMap);
					Log.i("发送线程", "数据==============" + sendData.sendInfo);
					Thread.sleep(500);
				} catch (Exception e1) {
					// Failed batches go back to the end of the same queue, so the loop retries
					// them; counts 0, 1 and 2 are retried, and a failure at count 3 stores the
					// batch, giving four attempts in all.
					if (sendData.send_fail_num >= 3) {
						Log.i("加入写入线程", "数据==============" + sendData.sendInfo);
						pushInWriteQueue(sendData);
					} else {
						Log.i("加入写入线程", "sendData.send_fail_num==============" + sendData.send_fail_num);
						sendData.send_fail_num++;
						ShareStatic.sendQuene.push(sendData);
					}
				}
			}
		}
		// CMD_SEND_COMPLETE lets LoadData shut the pool if stop asked for it. The flag is cleared
		// afterwards.
		handler.sendEmptyMessage(DefaultConst.CMD_SEND_COMPLETE);
		ShareStatic.isSendTheadRunning = false;
	}

	/**
	 * Only the file name and text are carried over; the send failure count is not.
	 */
	private void pushInWriteQueue(SendData sendData) {
		WriteData writeData = new WriteData();
		writeData.fileName = sendData.fileName;
		writeData.info = sendData.sendInfo;
		ShareStatic.writeQuene.push(writeData);
		// CMD_START_WRITE_TASK starts a WriteTask unless one is already running.
		handler.sendEmptyMessage(DefaultConst.CMD_START_WRITE_TASK);
	}

}
