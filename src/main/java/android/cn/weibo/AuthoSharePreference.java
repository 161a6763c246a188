/*
 * Static helpers that store QQ login fields as strings in the private preferences file autho. Each
 * put commits on its own, synchronously, so the three values are written separately; getQQUid
 * returns an empty string when no uid is stored.
 */
package android.cn.weibo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存第三方登录(QQ)的授权信息
 */
public class AuthoSharePreference {

	private static final String FILE_NAME = "autho";
	private static final String QQ_TOKEN = "qq_token";
	private static final String QQ_EXPIRES = "qq_expires";
	private static final String QQ_UID = "qq_uid";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void putQQToken(Context context, String token) {
		getPrefs(context).edit().putString(QQ_TOKEN, token).commit();
	}

	public static void putQQExpires(Context context, String expires) {
		getPrefs(context).edit().putString(QQ_EXPIRES, expires).commit();
	}

	public static void putQQUid(Context context, String uid) {
		getPrefs(context).edit().putString(QQ_UID, uid).commit();
	}

	public static String getQQUid(Context context) {
		return getPrefs(context).getString(QQ_UID, "");
	}
}
