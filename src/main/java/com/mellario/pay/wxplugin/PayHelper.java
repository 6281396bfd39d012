/*
 * Saves the pay app id and result action in the private preferences file wxplugin_pay, behind one
 * shared instance made on first use. Getters give null until a value is set or after clear().
 */
package com.mellario.pay.wxplugin;

import android.content.Context;
import android.content.SharedPreferences;

public class PayHelper {
	private static PayHelper instance = null;

	private final SharedPreferences prefs;

	private PayHelper(Context context) {
		// Preferences come from the application context, so the static instance keeps no activity
		// that was passed in.
		prefs = context.getApplicationContext().getSharedPreferences("wxplugin_pay", Context.MODE_PRIVATE);
	}

	public static PayHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PayHelper(context);
		}
		return instance;
	}

	public void setAppId(String appId) {
		prefs.edit().putString("appId", appId).apply();
	}

	public String getAppId() {
		return prefs.getString("appId", null);
	}

	public void setResultAction(String resultAction) {
		prefs.edit().putString("resultAction", resultAction).apply();
	}

	public String getResultAction() {
		return prefs.getString("resultAction", null);
	}

	public void clear() {
		prefs.edit().clear().apply();
	}
}
