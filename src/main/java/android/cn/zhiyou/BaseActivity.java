/*
 * Base for the app's pages: each onResume and onPause of any subclass notifies every handler in
 * one static list shared by all activities.
 */
package android.cn.zhiyou;

import android.app.Activity;

import java.util.ArrayList;

/**
 *  @description: 页面基类
 */
public class BaseActivity extends Activity {

	public static interface BackPressHandler {
		public void activityOnResume();

		public void activityOnPause();
	}

	/**
	 * Static, so the same registered handlers are notified by every activity instance.
	 */
	public static ArrayList<BackPressHandler> mListeners = new ArrayList<BackPressHandler>();

	protected void onResume() {
		super.onResume();
		if (mListeners.size() > 0) {
			for (BackPressHandler h : mListeners) {
				h.activityOnResume();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mListeners.size() > 0) {
			for (BackPressHandler h : mListeners) {
				h.activityOnPause();
			}
		}
	}
}
