package com.elrimex.statisticssdk;

import static org.junit.Assert.assertEquals;

import com.elrimex.reader.AppTestCase;
import com.elrimex.statisticssdk.core.LoadData;
import com.elrimex.statisticssdk.model.SendData;
import com.elrimex.statisticssdk.util.AlarmManagerUtil;
import com.elrimex.statisticssdk.util.ArrayQueue;
import com.elrimex.statisticssdk.util.ShareStatic;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.server.StandIn;

/** Click codes batched by five and sent to the beacon when the SDK's alarm reaches the manifest's receiver. */
public class ClickStatisticsTest extends AppTestCase {

	@Test
	public void codesAreBatchedByFiveAndSentOnTheAlarm() throws Exception {
		// (the SDK keeps the first application's AlarmManager for the process)
		ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf(
				AlarmManagerUtil.getInstance(app).getAlarmManager()).peekNextScheduledAlarm();

		// the SDK's state as in a new process (earlier tests' screens and exits share this one)
		settle(600);
		ShareStatic.sendQuene = new ArrayQueue<SendData>();
		ShareStatic.keyCodeQuene = new ArrayQueue<String>();
		ShareStatic.kcSb = new StringBuilder();
		ShareStatic.on_click_num = 0;
		ShareStatic.isSendTheadRunning = ShareStatic.isKeyCodeTheadRunning = false;
		StandIn.reset();

		for (int i = 0; i < 5; i++) {
			LoadData.getInstance().statisticsDate("60010" + i);
		}
		settle(300);
		assertEquals("five codes wait for a sixth or the alarm", 0, StandIn.beaconHits());

		alarm.operation.send();
		waitUntil(() -> StandIn.beaconHits() == 1);

		// a sixth code sends the five before it at once
		for (int i = 0; i < 6; i++) {
			LoadData.getInstance().statisticsDate("60020" + i);
		}
		waitUntil(() -> StandIn.beaconHits() == 2);
	}
}
