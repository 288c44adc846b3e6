/* Stand-in for the push-ad SDK's logger. */
package com.pa.a.a;

import android.util.Log;

public class c {
	public static void a(String msg) {
		Log.d("push__log", msg);
	}
}
