/*
 * Stand-in for the Tencent open SDK (QQ) class com.tencent.tauth.Tencent. No QQ app or service
 * is reached. Sign-in completes, on the main thread, as the QQ user whose openid the system
 * property stub.qq.openid gives, with the values the SDK hands back ({"ret":0, "openid",
 * "access_token", "expires_in"}); without that property the user is taken to have backed out
 * (onCancel). The session then holds until logout. Sharing needs the QQ app, which this device
 * lacks: the share ends in onError.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private static Tencent instance;

	private final String appId;
	private String accessToken;
	private long expiresAt;

	private Tencent(String appId) {
		this.appId = appId;
	}

	/** One instance per app id, as the SDK keeps it. */
	public static synchronized Tencent createInstance(String appId, Context context) {
		if (instance == null || !instance.appId.equals(appId)) {
			instance = new Tencent(appId);
		}
		return instance;
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expiresAt;
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String openId = System.getProperty("stub.qq.openid");
				if (TextUtils.isEmpty(openId)) {
					listener.onCancel();
					return;
				}
				JSONObject values = new JSONObject();
				try {
					values.put("ret", 0);
					values.put("openid", openId);
					values.put("access_token", "token-" + openId);
					values.put("expires_in", "7776000");
				} catch (JSONException e) {
				}
				accessToken = "token-" + openId;
				expiresAt = System.currentTimeMillis() + 7776000L * 1000;
				listener.onComplete(values);
			}
		});
		return 0;
	}

	public void logout(Context context) {
		accessToken = null;
	}

	/** The stand-in's sign-in opens no activity, so no result comes back to hand on. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(-6, "没有安装手机QQ", null));
			}
		});
	}
}
