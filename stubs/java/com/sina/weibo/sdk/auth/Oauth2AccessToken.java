/*
 * Stand-in for the Sina Weibo Android SDK class com.sina.weibo.sdk.auth.Oauth2AccessToken
 * (the token a sign-in returns: uid, access_token, expires_in seconds). Only what the app calls.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

	private String uid = "";
	private String token = "";
	private long expiresTime = 0;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		if (values != null) {
			t.uid = values.getString("uid", "");
			t.token = values.getString("access_token", "");
			String expiresIn = values.getString("expires_in");
			if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
				t.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
			}
		}
		return t;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
