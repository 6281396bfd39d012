/*
 * Runs the pay activity once without assertions, taking every input from JVM system properties
 * such as -DappId. It prints the hint text, any result broadcast and whether the activity
 * finished. If resultAction is unset, the receiver's filter uses the empty action.
 */
package com.mellario.pay.wxplugin.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.mellario.pay.wxplugin.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

// The start (README): plays the calling app and Android.
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		Bundle data = new Bundle();
		// Only keys set as properties go into the bundle, so unset keys are absent rather than
		// null.
		for (String key : "appId partnerId prepayId nonceStr timeStamp packageValue sign extData resultAction".split(" ")) {
			if (System.getProperty(key) != null) {
				data.putString(key, System.getProperty(key));
			}
		}
		// Registered before the activity is built, so a result sent during setup is also caught. A
		// missing result extra prints as 0.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				System.out.println("result: " + intent.getIntExtra("result", 0));
			}
		}, new IntentFilter(System.getProperty("resultAction", "")));
		ActivityController<WXPayEntryActivity> controller = Robolectric.buildActivity(WXPayEntryActivity.class,
				new Intent().putExtra("data", data).putExtra("title2", System.getProperty("title2"))).setup();
		WXPayEntryActivity activity = controller.get();
		System.out.println("hint: " + ((TextView) activity.findViewById(R.id.wx_start_hint)).getText());
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		// Null when no request was sent, for example because a required field was empty.
		Intent answer = shadowOf(activity).getNextStartedActivity();
		if (answer != null) {
			controller.newIntent(answer); // as singleTop does
		}
		// Runs what is still queued on the main looper, such as delivering the result broadcast,
		// before the last print.
		ShadowLooper.idleMainLooper();
		System.out.println("finished: " + activity.isFinishing());
	}
}
