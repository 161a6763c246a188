/*
 * Stand-in for the Umeng push class com.umeng.message.PushAgent. No push service is reached:
 * the device's part (the start or a test) hands a message to deliver(), as if the user tapped
 * its notification, and the click handler the app set takes it. The device token is
 * UmengRegistrar's.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class PushAgent {

	private static PushAgent instance;

	private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
	}

	public void onAppStart() {
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}

	/** The user taps the notification of msg (call on the main thread). */
	public static void deliver(Context context, UMessage msg) {
		getInstance(context).clickHandler.handleMessage(context.getApplicationContext(), msg);
	}
}
