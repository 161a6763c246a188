/*
 * Shows short toasts through a single static Toast, cancelling the previous one before showing the
 * next. Calls made off the main thread are reposted to the main looper.
 */
package android.cn.util;

import android.cn.ui.MyApplication;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示信息，只保留一个Toast，新的提示替换旧的
 */
public class ToastDialog {

	private static Toast mToast;

	public static void showToast(Context context, final String text) {
		// A null context falls back to MyApplication's instance. Otherwise the application context
		// is used, so the static toast never holds an Activity.
		final Context ctx = context == null ? MyApplication.getInstance() : context.getApplicationContext();
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// Re-enters showToast on the main thread, where the second call passes the looper
			// check.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showToast(ctx, text);
				}
			});
			return;
		}
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(ctx, text, Toast.LENGTH_SHORT);
		mToast.show();
	}
}
