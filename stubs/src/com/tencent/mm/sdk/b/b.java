// Stand-in for the WeChat SDK: an answer, its code and its type (5: pay).
package com.tencent.mm.sdk.b;

public class b {
	public int a;

	private final int type;

	public b(int type, int code) {
		this.type = type;
		a = code;
	}

	public int a() {
		return type;
	}
}
