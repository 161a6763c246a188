package android.cn;

import android.cn.activity.newversion.MyResumeActivity;
import android.cn.tab.MyResumeCenterView;
import android.cn.ui.NewMainActivity;

/** A fresh start of the app's process against the server's seed data, for tests that run in one JVM. */
class AppState {
	static void fresh() {
		try {
			replacement.SiteServer.reset();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		// a fresh process holds no account data from an earlier test
		NewMainActivity.userconfigjson = null;
		MyResumeCenterView.array = null;
		MyResumeActivity.jo = null;
	}
}
