// Stand-in for the WeChat SDK: the callback that takes an answer.
package com.tencent.mm.sdk.e;

public interface b {
	void a(com.tencent.mm.sdk.b.b resp);
}
