// Stand-in for the WeChat SDK: the pay request (appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign, extData).
package com.tencent.mm.sdk.d;

public class a {
	public String c, d, e, f, g, h, i, j;
}
