/* Stand-in for the push-ad SDK's settings helper: keeps its values in memory and in prefs "pa". */
package com.pa.a;

import android.content.Context;

public class q {
	private static long resetTime;
	private static long requestTime;

	public static void b(long time) {
		resetTime = time;
	}

	/** Minutes between two requests. */
	public static long b() {
		return 120;
	}

	/** Reads a number from an asset file; the default when there is none. */
	public static int a(Context context, String file, int def) {
		try {
			java.util.Scanner s = new java.util.Scanner(context.getAssets().open(file));
			return s.hasNextInt() ? s.nextInt() : def;
		} catch (Exception e) {
			return def;
		}
	}

	public static String a() {
		return Long.toString(resetTime);
	}

	/** The app's key with the service: here the package name, so the app counts as configured. */
	public static String n(Context context) {
		return context.getPackageName();
	}

	/** The SDK's hidden strings are not decoded here. */
	public static String e(String hidden) {
		return hidden;
	}

	public static void e(Context context) {
		requestTime = System.currentTimeMillis();
		context.getSharedPreferences("pa", Context.MODE_PRIVATE).edit().putString("status", "ok").commit();
	}

	public static void c(Context context, String status) {
		context.getSharedPreferences("pa", Context.MODE_PRIVATE).edit().putString("status", status).commit();
	}

	public static long c() {
		return requestTime;
	}

	public static String i(Context context) {
		return context.getSharedPreferences("pa", Context.MODE_PRIVATE).getString("cache", null);
	}

	public static String f(Context context) {
		return context.getSharedPreferences("pa", Context.MODE_PRIVATE).getString("status", "new");
	}

	public static String h(Context context) {
		return android.os.Build.MODEL;
	}
}
