/*
 * Calls the pay activity's finishPay() on every broadcast it receives, ignoring the intent; the
 * filter it is registered with decides which actions arrive.
 */
package com.mellario.pay.wxplugin.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FinishReceiver extends BroadcastReceiver {
	private final WXPayEntryActivity activity;

	FinishReceiver(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finishPay();
	}
}
