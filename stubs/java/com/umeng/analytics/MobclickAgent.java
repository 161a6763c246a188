/*
 * Stand-in for the Umeng analytics class com.umeng.analytics.MobclickAgent. It records and sends
 * nothing: there is no analytics service here.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
