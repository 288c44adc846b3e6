package com.pa.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.cysavik.game.adam.jellymahjongHD.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
	@Test
	public void launchSchedulesTheAlarmWhichStartsTheServiceThatFillsItsRequest() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(Main.class).setup();

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals(7200000L, alarm.interval);
		assertEquals(PAM.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		alarm.operation.send();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(MS.class.getName(), start.getComponent().getClassName());

		ServiceController<MS> service = Robolectric.buildService(MS.class, start).create().startCommand(0, 1);
		MS ms = service.get();
		long end = System.currentTimeMillis() + 5000;
		while (!shadowOf(ms).isStoppedBySelf() && System.currentTimeMillis() < end) Thread.sleep(20);
		assertTrue(shadowOf(ms).isStoppedBySelf());
		assertEquals("new", ms.requestInfo.j);
		assertEquals(app.getPackageName(), ms.requestInfo.n);
		assertEquals("en_US", ms.requestInfo.l);
		assertNotNull(ms.requestInfo.r);
	}
}
