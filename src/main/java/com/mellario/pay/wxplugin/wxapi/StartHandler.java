/*
 * Calls the pay activity's startPay() for messages whose what is 0 and ignores all others.
 */
package com.mellario.pay.wxplugin.wxapi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// 消息 0：开始支付
final class StartHandler extends Handler {
	private final WXPayEntryActivity activity;

	StartHandler(WXPayEntryActivity activity) {
		// Bound to the main looper, so startPay() runs on the UI thread wherever the handler is
		// built.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.startPay();
		}
	}
}
