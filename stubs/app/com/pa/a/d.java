/* Stand-in for the push-ad SDK's request data. */
package com.pa.a;

import android.content.Context;

public class d {
	public String j, n, l, q_2, r;
	private String body = "";

	public d(Context context) {
		n = context.getPackageName();
	}

	public void a() {
		body = "status=" + j + "&id=" + n + "&lang=" + l + "&reset=" + q_2 + "&model=" + r;
	}

	public byte[] b() {
		return body.getBytes();
	}
}
