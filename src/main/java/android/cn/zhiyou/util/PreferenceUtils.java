/*
 * Reads and writes string settings in the app's default shared preferences, under the caller's
 * key.
 */
package android.cn.zhiyou.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 智友聊天的设置(账号 account、密码 password 等)，存于默认设置文件
 */
public class PreferenceUtils {

	public static String getPrefString(Context context, String key, String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}

	public static void setPrefString(Context context, String key, String value) {
		// commit() writes to disk before it returns, so it blocks the calling thread.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}
}
