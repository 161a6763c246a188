/*
 * Reports the device's connectivity as one of three int codes, read from the active network that
 * ConnectivityManager gives.
 */
package android.cn.zhiyou.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	public static final int NETWORN_NONE = 0; // 没有网络
	public static final int NETWORN_WIFI = 1; // WIFI
	public static final int NETWORN_MOBILE = 2; // 手机网络

	/**
	 * 当前网络状态：0 无网络，1 WIFI，2 手机网络
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A missing active network, or one that is not connected, counts as none (0).
		if (info == null || !info.isConnected()) {
			return NETWORN_NONE;
		}
		// Any connected type other than Wi-Fi is reported as mobile (2).
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORN_WIFI : NETWORN_MOBILE;
	}
}
