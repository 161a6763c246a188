/*
 * Stand-in for the Umeng social-share class com.umeng.api.sns.UMSnsService (share to Sina and
 * Tencent Weibo). Those services can't be reached from here, so nothing is shared and no screen
 * opens; the callback (null at every call in the app) hears nothing.
 */
package com.umeng.api.sns;

import android.content.Context;

import java.util.Map;

public class UMSnsService {

	/** told how a share ended */
	public interface DataSendCallbackListener {
	}

	public static void shareToSina(Context context, String content, DataSendCallbackListener listener) {
	}

	public static void shareToSina(Context context, Map<String, String> content,
			DataSendCallbackListener listener) {
	}

	public static void shareToTenc(Context context, Map<String, String> content,
			DataSendCallbackListener listener) {
	}
}
