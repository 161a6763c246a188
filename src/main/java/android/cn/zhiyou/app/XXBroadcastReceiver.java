/*
 * Forwards connectivity-change broadcasts to every handler in the shared static listener list;
 * broadcasts with any other action are ignored.
 */
package android.cn.zhiyou.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.ArrayList;

/**
 * 网络变化广播：通知所有注册的界面
 */
public class XXBroadcastReceiver extends BroadcastReceiver {

	public static ArrayList<EventHandler> mListeners = new ArrayList<EventHandler>();

	public static interface EventHandler {
		public void onNetChange();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			// Iterating over a copy lets a handler add or remove itself from mListeners during the
			// callback without a ConcurrentModificationException.
			for (EventHandler handler : new ArrayList<EventHandler>(mListeners)) {
				handler.onNetChange();
			}
		}
	}
}
