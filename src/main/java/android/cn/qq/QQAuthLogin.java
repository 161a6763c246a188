/*
 * Runs QQ sign-in through the Tencent SDK, then asks the server whether the QQ account is already
 * tied to a user. qqLoginAction starts login, or logs out when a session is already valid. The
 * listener's onComplete stores the token, expiry and openid, and verifyQQBind then posts the
 * openid from a worker thread. The worker stores account fields on a match and posts a code to the
 * static handler, which hides the progress dialog and then toasts, notifies MyResumeCenterPage or
 * opens the bind-email screen. All state is static, so qqLoginAction must run first to set the
 * context that every later step uses.
 */
package android.cn.qq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.cn.tab.MyResumeCenterPage;
import android.cn.activity.newversion.MyWeiboBindEmailActivity;
import android.cn.search.SharedPreferencesclass;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.util.https;
import android.cn.weibo.AuthoSharePreference;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class QQAuthLogin {

	/**
	 * Set by qqLoginAction and read by the handler, the listener and the worker thread; shared
	 * across every instance.
	 */
	private static Context mContext;
	private static Tencent mTencent;
	private static ProgressDialog dialog;
	private static final String SCOPE = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,upload_photo,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo";
	
	/**
	 * The codes come from verifyQQBind: 1 is a network or parse failure, 2 means the server
	 * returned a user id above zero, and 3 means no linked user, with msg.obj carrying the QQ id
	 * for the bind screen.
	 */
	private static Handler mHandler = new Handler(){
		 public void handleMessage(android.os.Message msg) {
			 hideProgress();
			 switch (msg.what) {
			 	case 1:
			 		ToastDialog.showToast(mContext, "网络出现问题");
			 		break;
			 	case 2:
			 		Message m = new Message();
			 		m.what = 3;
			 		MyResumeCenterPage.mHandler.sendMessage(m);
			 		break;
			 	case 3:
			 		Intent it = new Intent(mContext, MyWeiboBindEmailActivity.class);
			    	it.putExtra("WeiboId", (String)msg.obj);
			    	it.putExtra("WeiboType", "qq");
			    	it.putExtra("from", "1");		//标记此Intent是由QQ登录界面发出的
			    	mContext.startActivity(it);
			    	break;
			 }
		 };
	};
	
	public QQAuthLogin(Tencent t) {
		// Writes the static field, so the SDK object of the newest instance is used by all of
		// them.
		this.mTencent = t;
	}
	
	/**
	 * context is cast to Activity for login, so it must be one; with a null SDK object the method
	 * returns after only storing the context.
	 */
	public void qqLoginAction(Context context) {
		mContext = context;
		if(mTencent==null)
			return;
		if (!mTencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
				}
			};
			mTencent.login(((Activity) context), SCOPE, listener);
		} else {
			mTencent.logout(context);
		}
	}
	
	private static void showProgress(){
		dialog = new ProgressDialog(mContext);
		dialog.setMessage("请稍候...");
		dialog.show();
	}
	
		private static void hideProgress(){
			if (dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
		}
	
	private class BaseUiListener implements IUiListener{
		@Override
		public void onComplete(JSONObject values) {
			try {
				String access_token  = values.getString("access_token");
				String expires_in = values.getString("expires_in");
				String openId = values.getString("openid");
				AuthoSharePreference.putQQToken(mContext, access_token);
				AuthoSharePreference.putQQExpires(mContext, expires_in);
				AuthoSharePreference.putQQUid(mContext, openId);
				new SharedPreferencesclass(36, openId, mContext);
				verifyQQBind();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			doComplete(values);
		}
		
		protected void doComplete(JSONObject values) {}
		
		@Override
		public void onError(UiError e) {
			Toast.makeText(mContext, e.errorMessage + "errorCode=" + e.errorCode + ",errorDetail=" + e.errorDetail, Toast.LENGTH_LONG).show();
	        
		}
		
		@Override
		public void onCancel() {
			ToastDialog.showToast(mContext, "QQ登录被取消");
		}
	}
    
	private static void verifyQQBind(){
		final String qqUid = AuthoSharePreference.getQQUid(mContext);
		// An empty stored id shows a toast and stops before any progress dialog is shown.
		if(qqUid.equals("")){
			ToastDialog.showToast(mContext, "QQ Uid is empty");
			return;
		}
		showProgress();
		new Thread(){
			public void run() {
				String url = https.weiboUrl;
		    	List<NameValuePair> params = new ArrayList<NameValuePair>();
		    	params.add(new BasicNameValuePair("WeiboId", qqUid));
		    	params.add(new BasicNameValuePair("WeiboType", "qq"));
		    	http.getHttpClient();
			    String response = http.doPost(url, params, mContext);
		    	Message msg = new Message();
		    	msg.obj = qqUid;
		    	// A reply of "0" counts as a network failure; otherwise the reply must be JSON
		    	// whose message is "1" and whose userId is above zero to count as linked.
		    	if(response.equals("0")){
		    		msg.what = 1;
		    	}else{
			    	try {
						JSONObject jm = new JSONObject(response);
						if(jm.getString("message").equals("1")){
							int userId = jm.getInt("userId");
							if(userId>0){
								String forumUserId = jm.getString("forumUserId");
								msg.what = 2;
								new SharedPreferencesclass(13, "0", mContext);
								new SharedPreferencesclass(11, userId+"", mContext);
								new SharedPreferencesclass(33, "1", mContext);
								new SharedPreferencesclass(43, forumUserId, mContext);
							}else{
								msg.what = 3;
							}
						}else{
							msg.what = 3;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = 1;
					}
		    	}
		        mHandler.sendMessage(msg);
			}
		}.start();
	}
}
