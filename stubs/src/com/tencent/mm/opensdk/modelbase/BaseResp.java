// Stand-in for the WeChat SDK: an answer, its code and its type (5: pay).
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
	public int errCode;

	private final int type;

	public BaseResp(int type, int errCode) {
		this.type = type;
		this.errCode = errCode;
	}

	public int getType() {
		return type;
	}
}
