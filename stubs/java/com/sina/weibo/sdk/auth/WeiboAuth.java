/*
 * Stand-in for the Sina Weibo Android SDK class com.sina.weibo.sdk.auth.WeiboAuth
 * (the app's key, redirect URL and scope handed to the sign-in). Only what the app calls.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	final Context context;
	final String appKey;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.context = context;
		this.appKey = appKey;
	}
}
