package com.android.android2unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void startRegistersTheBridgeAndRunsInit() {
		MainActivity activity = controller.setup().get();
		assertSame(activity.googleIns, UnityAndroidPartnerLib.s_partnerInstance);
		assertTrue(logs("AppsFlyer").contains("event af_start_clent {af_start_clent=success}"));

		UnityAndroidPartnerLib.InvokeCmd("af_level_achieved", "3");
		assertTrue(logs("AppsFlyer").contains("event af_level_achieved {af_level=3}"));
	}
}
