/*
 * Stand-in for the Umeng update class com.umeng.update.UmengUpdateAgent. There is no update
 * service here: every check answers "no update" (status 1), on the main thread, to the listener
 * set by then, so no update dialog is ever shown.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static UmengUpdateListener updateListener;
	private static UmengDialogButtonListener dialogListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(1, null);
				}
			}
		});
	}

	/** Only for an offered update, which the stand-in never has. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
