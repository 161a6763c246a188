/*
 * Shows a looping frame animation while a background thread sleeps for two seconds, then switches
 * to the home screen and closes itself. On first launch it also asks the launcher to add a
 * home-screen shortcut and clears the first-run flag. The stored push-notification setting is
 * reapplied on every start.
 */
package android.cn.loading;

import android.app.Activity;
import android.cn.R;
import android.cn.tab.HomeActivity;
import android.cn.util.SharedPreferenceUtil;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;

public class SplashActivity extends Activity {
	private LoadingView main_imageview;

	private final int TIME_UP = 1;
	private SharedPreferenceUtil spUtil;
	Thread thread;
	/**
	 * Runs on the main thread, so it may touch the view; only the timer thread started in onCreate
	 * sends TIME_UP.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == TIME_UP) {
				main_imageview.stopAnim();
				main_imageview.setVisibility(View.GONE);
				RedirectMainActivity();
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		main_imageview = (LoadingView) findViewById(R.id.main_imageview);
		initLoadingImages();
		main_imageview.startAnim();
		// The sleep runs off the UI thread; if it is interrupted, the message is still sent at
		// once, so the redirect happens either way.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					Thread.currentThread().sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = TIME_UP;
				handler.sendMessage(msg);
			}
		};
		thread.start();
		spUtil = new SharedPreferenceUtil(SplashActivity.this, "36app");
		if (spUtil.getIsFirst()) {
			createShortcut();
		}
		
		search = this.getSharedPreferences("search", this.MODE_PRIVATE);
		// When the key has never been written, push stays on (defaults to true).
		boolean isStart = search.getBoolean("receive_push_info", true);
			 
		SharedPreferenceUtil.changePushState(this, isStart);




	}
	private SharedPreferences search ;

	private void initLoadingImages() {
		int[] imageIds = new int[] { R.drawable.loader_frame_1,
				R.drawable.loader_frame_2, R.drawable.loader_frame_3,
				R.drawable.loader_frame_4, R.drawable.loader_frame_5,
				R.drawable.loader_frame_6 };

		main_imageview.setImageIds(imageIds);
	}

	private void RedirectMainActivity() {
		Intent i = new Intent();
		if (SharedPreferenceUtil.IS_NEW_LAYOUT)    
			i.setClass(this, android.cn.tab.HomeActivity.class);

		startActivity(i);
		finish();
		// Android applies a custom transition only when this is called right after startActivity
		// or finish.
		overridePendingTransition(R.anim.splash_screen_fade,
				R.anim.splash_screen_hold);
	}

	private void createShortcut() {
		Intent it = new Intent();
		it.setClass(this, SplashActivity.class);
		it.setAction(Intent.ACTION_MAIN);
		it.addCategory(Intent.CATEGORY_LAUNCHER);
		Intent shortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// False asks the launcher not to add a second icon if one already exists.
		shortcutIntent.putExtra("duplicate", false);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		Parcelable icon = Intent.ShortcutIconResource.fromContext(this,
				R.drawable.icon);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, it);
		sendBroadcast(shortcutIntent);
		// Cleared only after the broadcast, so later starts skip shortcut creation.
		spUtil.setIsFirst(false);
	}
}
