// Stand-in for the WeChat SDK: the pay request.
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
	public String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign, extData;
}
