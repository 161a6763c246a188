/*
 * Fragment that flips between a login view at index 0 and a resume center view at index 1 inside
 * one ViewFlipper. onAttach stores the activity in static fields before onCreateView builds both
 * views. The static mHandler and reg_after reach the flipper and the views through those statics.
 * onResume picks a page by sending a message code to mHandler. The handler also stores a login
 * status through SharedPreferencesclass with first argument 13.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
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
	private static final String TAG = "MyResumeCenterPage====>";
	public static Activity activity;
	private View view;
	private static ViewFlipper qiuzhiLayoutGroup;
	
	private static Context mContext;
	
	private static MyResumeLoginView mLoginView;
	private static MyResumeCenterView mCenterView;
	
	private static final int INDEX_LOGIN_PAGE = 0;
	private static final int INDEX_CENTER_PAGE = 1;
	private static final int MY_PAGER = 2;

	@Override
	public void onAttach(Activity activity) {
		Log.i(TAG,"onAttach()");
		super.onAttach(activity);
		this.activity = activity;
		this.mContext = activity;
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

		Log.i(TAG,"onCreateView()");
		view = inflater.inflate(R.layout.qiuzhi_all_layout, null);
		initMainUI();
		initMainUIListener();
		return view; 
	}
	
	@Override
	public void onDestroyView() {
		// Both views are told to clean up and are dropped, so the next onCreateView builds fresh
		// instances.
		if(mCenterView != null){
			mCenterView.onDestroy();
			mCenterView = null;
		}
		
		if(mLoginView != null){
			mLoginView.onDestroy();
			mLoginView = null;
		}
		super.onDestroyView();
	}

	
	private void initMainUI(){
		
		mLoginView = new MyResumeLoginView(activity, NewMainActivity.mTencent);
		mCenterView = new MyResumeCenterView(activity);
		
		qiuzhiLayoutGroup = (ViewFlipper)view.findViewById(R.id.qiuzhi_layout_group);
		if(qiuzhiLayoutGroup != null){
			// Login is added before center, so the two index constants match the child positions
			// that setDisplayedChild uses.
			qiuzhiLayoutGroup.addView(mLoginView, INDEX_LOGIN_PAGE);  
			qiuzhiLayoutGroup.addView(mCenterView, INDEX_CENTER_PAGE);  
			if(SharedPreferencesclass.getAutoLoginFlag(activity)){
		  		MyResumeLoginView.refreshAccount();			
		  		qiuzhiLayoutGroup.setDisplayedChild(INDEX_LOGIN_PAGE);
		  	}
		}
		
		
	}
	
	private void initMainUIListener(){
		
	}
	
	/**
	 * Acts only when arg is 1. It reads the string through mContext, so the fragment must be
	 * attached. Message 3 then shows the center page and its progress.
	 */
	public static void reg_after(int arg,Context context) {
		if(arg == 1){
			ToastDialog.showToast(context ,mContext.getResources().getString(R.string.reg_successfully));
			MyResumeLoginView.refreshAccount();
			MyResumeActivity.jo = null;
			
			Message msg = new Message();
			msg.what = 3;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onDestroy() {
		Log.i(TAG,"onDestroy");
		
		super.onDestroy();
	}

	@Override  
	public void onResume() {
		super.onResume();
		Log.i(TAG,"onResume");
		
		if(SharedPreferencesclass.getAutoLoginFlag(activity)){
	  		MyResumeLoginView.refreshAccount();			
	  	}
		
		// Status "-1" sends code 2 for the login page. Otherwise code 1 shows the center page with
		// data when userconfigjson is loaded, and code 3 shows it with progress when it is not.
		if(SharedPreferencesclass.getLoginStatus(mContext).equals("-1")){
			mHandler.sendMessage(mHandler.obtainMessage(2)); //切换到登录页面
		}else {
			if(NewMainActivity.userconfigjson != null){
				mHandler.sendMessage(mHandler.obtainMessage(1)); //切换到个人中心页面
			}else {
				MyResumeCenterView.hideProgressDialog();
				mHandler.sendMessage(mHandler.obtainMessage(3));
			}
			
		}
		
	}

	

	/**
	 * Codes: 1 shows the center page and calls setData; 2 and 4 show the login page and store
	 * "-1"; 3 shows the center page, stores "0" and shows progress; 5 acts as 2 and adds a network
	 * error toast.
	 */
	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				qiuzhiLayoutGroup.setDisplayedChild(INDEX_CENTER_PAGE);
				mCenterView.setData();
			} else if (msg.what == 2) {
				qiuzhiLayoutGroup.setDisplayedChild(INDEX_LOGIN_PAGE);
				new SharedPreferencesclass(13, "-1", activity);
			} else if (msg.what == 3) {
				qiuzhiLayoutGroup.setDisplayedChild(INDEX_CENTER_PAGE);
				new SharedPreferencesclass(13, "0", activity);
				mCenterView.progressshow();
			} else if (msg.what == 4) {
				qiuzhiLayoutGroup.setDisplayedChild(INDEX_LOGIN_PAGE);
				new SharedPreferencesclass(13, "-1", activity);
			} else if (msg.what == 5) {
				qiuzhiLayoutGroup.setDisplayedChild(INDEX_LOGIN_PAGE);
				new SharedPreferencesclass(13, "-1", activity);
				ToastDialog.showToast(mContext,
						mContext.getString(R.string.networ_er_back));
			}
		}
	};

}
