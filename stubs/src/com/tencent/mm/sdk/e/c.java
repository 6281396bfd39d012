// Stand-in for the WeChat SDK: the api factory.
package com.tencent.mm.sdk.e;

import android.content.Context;

public class c {
	public static a a(Context context, String appId) {
		return new a(context);
	}
}
