/* Stand-in for the push-ad SDK's network helper. */
package com.pa.a;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;

public class v {
	public static HttpClient a(Context context) {
		return HttpClients.createDefault();
	}

	/** The device's language. */
	public static String d(Context context) {
		return context.getResources().getConfiguration().locale.toString();
	}
}
