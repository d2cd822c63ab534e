package com.elrimex.statisticssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elrimex.reader.AppTestCase;
import com.elrimex.statisticssdk.core.LoadData;
import com.elrimex.statisticssdk.core.StatisticsConfiguration;
import com.elrimex.statisticssdk.model.SendData;
import com.elrimex.statisticssdk.model.Statistics;
import com.elrimex.statisticssdk.util.AlarmManagerUtil;
import com.elrimex.statisticssdk.util.ArrayQueue;
import com.elrimex.statisticssdk.util.FileUtil;
import com.elrimex.statisticssdk.util.ShareStatic;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.server.StandIn;

/**
 * Click codes batched by five and sent to the beacon when the SDK's alarm reaches the manifest's
 * receiver; a batch that can't be sent is written to the statistics file, read back at the next
 * start and sent on the alarm.
 */
public class ClickStatisticsTest extends AppTestCase {

	/** The SDK's state as in a new process (earlier tests' screens and exits share this one); its alarm. */
	private ShadowAlarmManager.ScheduledAlarm newProcess() {
		// (the SDK keeps the first application's AlarmManager for the process)
		ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf(
				AlarmManagerUtil.getInstance(app).getAlarmManager()).peekNextScheduledAlarm();
		settle(600);
		ShareStatic.sendQuene = new ArrayQueue<SendData>();
		ShareStatic.keyCodeQuene = new ArrayQueue<String>();
		ShareStatic.kcSb = new StringBuilder();
		ShareStatic.on_click_num = 0;
		ShareStatic.isSendTheadRunning = ShareStatic.isKeyCodeTheadRunning = false;
		File dir = new File(FileUtil.FILES_PATH);
		dir.mkdirs();
		for (File old : dir.listFiles(File::isFile)) {
			old.delete();
		}
		StandIn.reset();
		return alarm;
	}

	@Test
	public void codesAreBatchedByFiveAndSentOnTheAlarm() throws Exception {
		ShadowAlarmManager.ScheduledAlarm alarm = newProcess();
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

	@Test
	public void anOfflineBatchIsWrittenAndSentAfterTheNextStart() throws Exception {
		ShadowAlarmManager.ScheduledAlarm alarm = newProcess();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		for (int i = 0; i < 6; i++) {
			LoadData.getInstance().statisticsDate("60030" + i);
		}
		File file = new File(FileUtil.FILES_PATH, ShareStatic.userFileName);
		waitUntil(() -> !ShareStatic.isWriteTheadRunning && file.exists());
		String written = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(written, written.matches("(?s)[^,]*_600300,[^,]*_600301,.*_600304\r\n"));

		Shadows.shadowOf(cm).setActiveNetworkInfo(online);
		// the next start
		app.setStatisticsConfiguration();
		waitUntil(() -> !file.exists());
		alarm.operation.send();
		// the batch read back, and the sixth code
		waitUntil(() -> StandIn.beaconHits() == 2);
		assertEquals(0, ShareStatic.sendQuene.getQueueSize());
	}

	@Test
	public void aCodeSentAtOnceGoesOutInItsOwnBatch() throws Exception {
		newProcess();
		Statistics statistics = new Statistics();
		statistics.content = "800106";
		LoadData.getInstance().statisticsDate(statistics, true);
		LoadData.getInstance().statisticsDate(statistics, true);
		settle(1500);
		assertEquals(2, StandIn.beaconHits());
		assertEquals("", ShareStatic.kcSb.toString());
	}

	@Test
	public void theDefaultConfigurationSendsTheBatch() throws Exception {
		ShadowAlarmManager.ScheduledAlarm alarm = newProcess();
		LoadData.getInstance().init(StatisticsConfiguration.createDefault(app));
		for (int i = 0; i < 5; i++) {
			LoadData.getInstance().statisticsDate("60040" + i);
		}
		settle(300);
		alarm.operation.send();
		waitUntil(() -> StandIn.beaconHits() == 1);
	}
}
