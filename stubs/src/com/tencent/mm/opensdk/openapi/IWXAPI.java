// Stand-in for the WeChat SDK and app: the api. No payment is made: the app answers unpaid (type 5, code -2).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class IWXAPI {
	private final Context context;

	IWXAPI(Context context) {
		this.context = context;
	}

	public boolean registerApp(String appId) {
		return !TextUtils.isEmpty(appId);
	}

	public boolean sendReq(PayReq req) {
		for (String field : new String[] {req.appId, req.partnerId, req.prepayId, req.nonceStr, req.timeStamp, req.packageValue, req.sign}) {
			if (TextUtils.isEmpty(field)) {
				return false;
			}
		}
		context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
				.putExtra("resp_type", 5).putExtra("resp_code", -2));
		return true;
	}

	/**
	 * Reads only the resp_type and resp_code extras set by this stub's sendReq, whereas the real
	 * SDK parses WeChat's own intent extras.
	 */
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (!intent.hasExtra("resp_code")) {
			return false;
		}
		handler.onResp(new BaseResp(intent.getIntExtra("resp_type", 0), intent.getIntExtra("resp_code", 0)));
		return true;
	}
}
