/*
 * A thin wrapper over the app's default SharedPreferences for string values. getInstance builds a
 * new wrapper on every call.
 */
package android.cn.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 默认设置文件的读写(如新浪微博的 SINA_ACCESS_TOKEN、SINA_UID)
 */
public class PreferenceUtil {

	private SharedPreferences sp;

	private PreferenceUtil(Context context) {
		// Takes the application context, so the wrapper holds no Activity.
		sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static PreferenceUtil getInstance(Context context) {
		return new PreferenceUtil(context);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void saveString(String key, String value) {
		// commit writes synchronously and returns only after the value is stored.
		sp.edit().putString(key, value).commit();
	}
}
