// Stand-in for the WeChat SDK and app: the api. No payment is made: the app answers unpaid (type 5, code -2).
package com.tencent.mm.sdk.e;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class a {
	private final Context context;

	a(Context context) {
		this.context = context;
	}

	// registers the app
	public boolean a(String appId) {
		return !TextUtils.isEmpty(appId);
	}

	// sends the pay request
	public boolean a(com.tencent.mm.sdk.d.a req) {
		for (String field : new String[] {req.c, req.d, req.e, req.f, req.g, req.h, req.i}) {
			if (TextUtils.isEmpty(field)) {
				return false;
			}
		}
		context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
				.putExtra("resp_type", 5).putExtra("resp_code", -2));
		return true;
	}

	// hands an answer to the handler
	public boolean a(Intent intent, b handler) {
		if (!intent.hasExtra("resp_code")) {
			return false;
		}
		handler.a(new com.tencent.mm.sdk.b.b(intent.getIntExtra("resp_type", 0), intent.getIntExtra("resp_code", 0)));
		return true;
	}
}
