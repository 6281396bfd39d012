/*
 * Robolectric tests that open the pay entry activity with a data bundle and an optional title2.
 * They check the hint, started activities, result broadcasts and finishing. Broadcasts are read
 * from the application's whole record, so results() keeps growing across each open() in a test.
 */
package com.mellario.pay.wxplugin.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellario.pay.wxplugin.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
	/**
	 * Reset by each open(), so controller calls act on the most recently opened activity.
	 */
	private ActivityController<WXPayEntryActivity> controller;

	private WXPayEntryActivity open(Bundle data, String title2) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
				.putExtra("data", data).putExtra("title2", title2);
		controller = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
		return controller.get();
	}

	/**
	 * Every key gets its own name plus 1, so resultAction becomes resultAction1, the action
	 * results() filters on.
	 */
	private static Bundle full() {
		Bundle data = new Bundle();
		for (String key : "appId partnerId prepayId nonceStr timeStamp packageValue sign extData resultAction".split(" ")) {
			data.putString(key, key + "1");
		}
		return data;
	}

	/**
	 * Gives the result extras in the order they were sent; 0 means the extra was missing.
	 */
	private static List<Integer> results() {
		List<Integer> results = new ArrayList<>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("resultAction1".equals(intent.getAction())) {
				results.add(intent.getIntExtra("result", 0));
			}
		}
		return results;
	}

	private static String hint(WXPayEntryActivity activity) {
		return ((TextView) activity.findViewById(R.id.wx_start_hint)).getText().toString();
	}

	@Test
	public void title2DelaysPayAndDefaultHintStartsItAtOnceInSizedPanel() {
		WXPayEntryActivity activity = open(full(), "wait");
		assertEquals("wait", hint(activity));
		// With a title2, nothing starts at first. After 1500 ms on the main looper, the request
		// has started an activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertNotNull(shadowOf(activity).getNextStartedActivity());
		// Without title2, the default hint shows and the request starts during setup.
		activity = open(full(), null);
		assertEquals("正在启动微信支付", hint(activity));
		assertNotNull(shadowOf(activity).getNextStartedActivity());
		ViewGroup.LayoutParams panel = activity.findViewById(R.id.wx_start_bg).getLayoutParams();
		assertEquals(304, panel.width);
		assertEquals(190, panel.height);
	}

	@Test
	public void answerCodesGiveResultsAndOtherTypesNone() {
		// Pay answers (type 5) with codes 0, -2, -4 and -1 give results 10000 to 10003, in that
		// order.
		for (int code : new int[] {0, -2, -4, -1}) {
			open(full(), null).onResp(new BaseResp(5, code));
		}
		assertEquals(Arrays.asList(10000, 10001, 10002, 10003), results());
		WXPayEntryActivity activity = open(full(), null);
		// Type 1 adds no broadcast, yet the activity still finishes.
		activity.onResp(new BaseResp(1, 0));
		assertEquals(4, results().size());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void payAnswerBroadcastsAndClosesAlsoWithFieldsCleared() {
		WXPayEntryActivity activity = open(full(), null);
		// Clearing the static appId and the resultAction field shows the answer still reaches
		// resultAction1 without them.
		WXPayEntryActivity.appId = null;
		activity.resultAction = null;
		// Hands the activity back its own started intent, which carries answer code -2 and so
		// gives 10001.
		controller.newIntent(shadowOf(activity).getNextStartedActivity());
		assertEquals(Arrays.asList(10001), results());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void refusedRegistrationOrRequestFailsAndEmptyOrMissingBundleGivesNoResult() {
		// An empty prepayId and a missing appId each give one 10003. An empty or null bundle
		// finishes the activity without a broadcast, so only two results appear.
		Bundle noPrepayId = full();
		noPrepayId.putString("prepayId", "");
		Bundle noAppId = full();
		noAppId.remove("appId");
		assertTrue(open(noPrepayId, null).isFinishing());
		assertTrue(open(noAppId, null).isFinishing());
		assertTrue(open(new Bundle(), null).isFinishing());
		assertTrue(open(null, null).isFinishing());
		assertEquals(Arrays.asList(10003, 10003), results());
	}

	@Test
	public void resumedWithoutAnswerFailsAndCloses() {
		WXPayEntryActivity activity = open(full(), null);
		// Resuming with no answer delivered counts as a failed payment, giving 10003.
		controller.pause().resume();
		assertEquals(Arrays.asList(10003), results());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void finishBroadcastCloses() {
		WXPayEntryActivity activity = open(full(), null);
		activity.sendBroadcast(new Intent("wxplugin_finish"));
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyIsIgnored() {
		WXPayEntryActivity activity = open(full(), null);
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
	}
}
