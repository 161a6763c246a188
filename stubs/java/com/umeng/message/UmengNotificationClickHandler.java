/*
 * Stand-in for the Umeng push class com.umeng.message.UmengNotificationClickHandler: what a click
 * on a push notification does. A "go_activity" message goes to openActivity (the app overrides
 * it); any other opens the app.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	public void handleMessage(Context context, UMessage msg) {
		if ("go_activity".equals(msg.after_open)) {
			openActivity(context, msg);
		} else {
			launchApp(context, msg);
		}
	}

	public void launchApp(Context context, UMessage msg) {
		Intent it = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (it != null) {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
		}
	}

	public void openActivity(Context context, UMessage msg) {
	}
}
