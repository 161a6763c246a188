/*
 * Fragment for the resume tab that switches a ViewFlipper between a login view and a resume center
 * view. The host activity, context, flipper and both child views are static, so the static
 * mHandler and reg_after can reach them without an instance. onAttach fills the activity and
 * context and onCreateView builds the views; onDetach and onDestroyView null them again. Integer
 * messages to mHandler pick the page and write key 13 of SharedPreferencesclass, and onResume and
 * reg_after decide which message to send.
 */
package android.cn.tab;

import android.app.Activity;
import android.cn.R;
import android.cn.activity.newversion.MyResumeActivity;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.NewMainActivity;
import android.cn.util.ToastDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

public class MyResumeCenterPage extends Fragment {

	private View view;
	public static Activity activity;
	private static ViewFlipper qiuzhiLayoutGroup;
	private static MyResumeCenterView mCenterView;// 简历中心
	private static MyResumeLoginView mLoginView;

	private static final String TAG = "MyResumeCenterPage====>";
	/**
	 * Child positions inside the ViewFlipper; initMainUI adds the views in this order, and
	 * INDEX_CENTER_PAGE also serves as message code 1 in mHandler.
	 */
	private static final int INDEX_LOGIN_PAGE = 0;// 登录页面
	private static final int INDEX_CENTER_PAGE = 1;// 个人中心
	private static final int MY_PAGER=2;

	private static Context mContext;

	@Override
	public void onAttach(Activity activity) {
		Log.i(TAG, "onAttach()");
		super.onAttach(activity);
		MyResumeCenterPage.activity = activity;
		mContext = activity;
	}

	@Override
	public void onDetach() {
		activity = null;
		mContext = null;
		qiuzhiLayoutGroup = null;
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView()");
		view = inflater.inflate(R.layout.qiuzhi_all_layout, null);

		initMainUI();
		initMainUIListener();

		return view;
	}

	@Override
	public void onDestroyView() {
		if (mCenterView != null) {
			mCenterView.onDestroy();
			mCenterView = null;
		}
		if (mLoginView != null) {
			mLoginView.onDestroy();
			mLoginView = null;
		}
		super.onDestroyView();
	}

	/** 初始化主界面 **/
	private void initMainUI() {
		// The login view gets the Tencent instance that HomeActivity stores statically.
		mLoginView = new MyResumeLoginView(activity, HomeActivity.mTencent);
		mCenterView = new MyResumeCenterView(activity);

		qiuzhiLayoutGroup = (ViewFlipper) view
				.findViewById(R.id.qiuzhi_layout_group);
		if (qiuzhiLayoutGroup != null) {
			qiuzhiLayoutGroup.addView(mLoginView, INDEX_LOGIN_PAGE);
			qiuzhiLayoutGroup.addView(mCenterView, INDEX_CENTER_PAGE);

			// With the auto-login flag set, the account is refreshed and the login page is shown
			// first.
			if (SharedPreferencesclass.getAutoLoginFlag(activity)) {
				// 自动登录
				MyResumeLoginView.refreshAccount();
				qiuzhiLayoutGroup.setDisplayedChild(INDEX_LOGIN_PAGE);
			}
		}
	}

	private void initMainUIListener() {
	}

	/**
	 * 注册成功后调用
	 */
	public static void reg_after(int arg, Context context) {
		// Only arg 1 acts: it shows a success toast, refreshes the account, clears the cached
		// resume object and queues message 3, which shows the center page.
		switch (arg) {
		case 1:
			ToastDialog.showToast(context, mContext.getResources()
					.getString(R.string.reg_successfully));
			MyResumeLoginView.refreshAccount();		
			MyResumeActivity.jo = null;
			Message msg1 = new Message();
			msg1.what = 3;
			mHandler.sendMessage(msg1);
		}
	}

	/**
	 * Message codes: 1 shows the center page and fills it. 3 shows it with key 13 set to "0" and a
	 * progress indicator. 2 and 4 show the login page with key 13 set to "-1", and 5 does the same
	 * plus a network error toast. Other codes are ignored.
	 */
	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == INDEX_CENTER_PAGE) {
				qiuzhiLayoutGroup.setDisplayedChild(INDEX_CENTER_PAGE);
				mCenterView.setData();
			} else if (msg.what == 2) {
				qiuzhiLayoutGroup.setDisplayedChild(INDEX_LOGIN_PAGE);
				new SharedPreferencesclass(13, "-1", activity);
			} else if (msg.what == 3) {
				qiuzhiLayoutGroup.setDisplayedChild(INDEX_CENTER_PAGE);
				new SharedPreferencesclass(13, "0", activity);
				if (mCenterView != null) {
					mCenterView.progressshow();
				}
			} else if (msg.what == 4) {
				qiuzhiLayoutGroup.setDisplayedChild(INDEX_LOGIN_PAGE);
				new SharedPreferencesclass(13, "-1", activity);
			} else if (msg.what == 5) {
				qiuzhiLayoutGroup.setDisplayedChild(INDEX_LOGIN_PAGE);
				new SharedPreferencesclass(13, "-1", activity);
				ToastDialog.showToast(mContext, mContext.getString(R.string.networ_er_back));
			}
		}
	};

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		
		// Chooses the page on every resume. Login status "-1" sends 2; otherwise a loaded user
		// config sends 1, and a null one hides the progress dialog and sends 3. The messages are
		// queued, not handled inline.
		if(SharedPreferencesclass.getAutoLoginFlag(activity)){
			MyResumeLoginView.refreshAccount();
		}
		
		if (SharedPreferencesclass.getLoginStatus(mContext).equals("-1")) {
			mHandler.sendMessage(mHandler.obtainMessage(2));
		} else {
			if (NewMainActivity.userconfigjson != null) {
				mHandler.sendMessage(mHandler.obtainMessage(1));
			} else {
				MyResumeCenterView.hideProgressDialog();
				mHandler.sendMessage(mHandler.obtainMessage(3));
			}
		}
		
	}
}
