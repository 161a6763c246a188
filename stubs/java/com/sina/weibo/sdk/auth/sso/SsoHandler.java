/*
 * Stand-in for the Sina Weibo Android SDK class com.sina.weibo.sdk.auth.sso.SsoHandler (sign-in
 * through the Weibo app, or its web page when the app is absent). No Weibo service is reached:
 * the sign-in completes, on the main thread, as the account given by the system property
 * stub.weibo.uid, and is cancelled when that property is not set.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String uid = System.getProperty("stub.weibo.uid");
				if (TextUtils.isEmpty(uid)) {
					listener.onCancel();
					return;
				}
				Bundle values = new Bundle();
				values.putString("uid", uid);
				values.putString("access_token", "token-" + uid);
				values.putString("expires_in", "157679999");
				listener.onComplete(values);
			}
		});
	}

	/** The stand-in opens no Weibo app, so no result comes back to hand on. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
