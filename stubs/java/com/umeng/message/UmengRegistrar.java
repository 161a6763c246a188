/*
 * Stand-in for the Umeng push class com.umeng.message.UmengRegistrar. The device token is made
 * once per installation (44 characters, as the service's are) and kept in the app's preferences.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
		String token = sp.getString("device_token", "");
		if ("".equals(token)) {
			token = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "")
					.substring(0, 44);
			sp.edit().putString("device_token", token).commit();
		}
		return token;
	}
}
