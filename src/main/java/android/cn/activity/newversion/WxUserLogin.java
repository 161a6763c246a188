/*
 * Logs in through WeChat. login checks that WeChat is installed, then either starts a fresh
 * authorization with reqWX or, when an access token is stored, validates it with CheckTokenTask. A
 * valid token leads to VerifyWxBindTask, which asks the site's server whether the stored openid is
 * bound to an account. Depending on the answer it signals MyResumeCenterPage or opens the
 * email-binding screen. showProgress and hideProgress share one dialog field across these tasks.
 */
package android.cn.activity.newversion;

import android.cn.dialog.CustomDialog;
import android.cn.search.SharedPreferencesclass;
import android.cn.tab.MyResumeCenterPage;
import android.cn.ui.MyApplication;
import android.cn.util.CheckUtil;
import android.cn.util.L;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;

import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WxUserLogin {
	
	private Context mContext;

	public WxUserLogin(Context context) {
		mContext = context;
	}

	public void login(){
		if( CheckUtil.hasInstallWechat(mContext) ){
			String access_token = SharedPreferencesclass.getWXAccessToken();
			// An empty stored token means no earlier authorization, so the flow goes straight to
			// the WeChat request.
			if( "".equals(access_token) ){
				reqWX();
			}else{
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("access_token", SharedPreferencesclass.getWXAccessToken());
				params.put("openid", SharedPreferencesclass.getWXOpenid());
				showProgress("请稍候...");
				new CheckTokenTask(mContext, params).execute();
			}
		}else{
			ToastDialog.showToast(mContext, "手机上没有安装微信，请先安装微信");
		}
	}
	
	/**
	 * Hands an authorization request to the shared API object in MyApplication; the reply is not
	 * handled in this class.
	 */
	private void reqWX(){
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "36cn_wx_login";
		MyApplication.api.sendReq(req);
	}
	
	class CheckTokenTask extends AsyncTask<String, Integer, String> {
		private Context context;
		private Map<String, String> map;

		public CheckTokenTask(Context context, Map<String, String> map) {
			this.context = context;
			this.map = map;
		}

		/**
		 * Returns the errcode of the token check. If the request or parsing fails, result keeps
		 * whatever was last assigned, which is not treated as valid unless it equals "0".
		 */
		@Override
		protected String doInBackground(String... arg0) {
			String result = "";
			try {
				result = http.doGet("https://api.weixin.qq.com/sns/auth", map, context);
				JSONObject json = new JSONObject(result);
				result = json.getString("errcode");
			} catch (Exception e) {
				L.e(e.toString());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only errcode "0" counts as a valid token; any other value closes the dialog and
			// restarts authorization.
			if (result != null && "0".equals(result)) {
				if (!SharedPreferencesclass.getWXOpenid().equals("")) {
					// The progress dialog stays open here; VerifyWxBindTask closes it when done.
					new VerifyWxBindTask(context).execute();
				} else {
					ToastDialog.showToast(context, "WX openid is empty");
					hideProgress();
				}
			} else {
				hideProgress();
				reqWX();
			}
		}
	}
	
	/**
	 *	1：执行出错 、 
	 *	2：登录成功 
	 *	3：登录出错，需要绑定邮箱 
	 *	4: 登陆出错，其他出错 
	 */
	class VerifyWxBindTask	extends
			AsyncTask<String, Integer, Integer> {
		
		private Context context;
		
		public VerifyWxBindTask(Context context) {
			this.context = context;
		}
		
		/**
		 * Maps the server reply to a code: the literal "0" gives 1; message "1" with a positive
		 * userId gives 2 and stores the user and forum ids; any other parsed reply gives 3;
		 * unparsable JSON gives 1.
		 */
		@Override
		protected Integer doInBackground(String... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("WeiboId", SharedPreferencesclass.getWXOpenid()));
			nameValuePairs.add(new BasicNameValuePair("WeiboType", "qq"));
			http.getHttpClient();
			String rtStr = http.doPost(https.weiboUrl , nameValuePairs,context);
			int result = -1;
			if (rtStr.equals("0")) {
				result  = 1;
			} else {
				JSONObject jsRt;
				try {
					jsRt = new JSONObject(rtStr);
					if("1".equals(jsRt.getString("message"))) {
						int userId = jsRt.getInt("userId");
						if (userId>0) {
							String forumUserId = jsRt.getString("forumUserId");
							result = 2; // 微博账号已经绑定 
							new SharedPreferencesclass(13, "0");
							new SharedPreferencesclass(11, ""+userId);
							new SharedPreferencesclass(33, "3");
							new SharedPreferencesclass(43, forumUserId);
						} else {
							result = 3;
						}
					} else {
						result = 3;
					}
				} catch (JSONException e) {
					result = 1;
					L.e(e.toString());
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			hideProgress();
			// Codes -1 and 1 share the network error toast. 2 posts message 3 to
			// MyResumeCenterPage.mHandler. 3 opens MyWeiboBindEmailActivity with the openid so the
			// user can link an email.
			switch (result) {
			case -1:
			case 1:
				ToastDialog.showToast(context, "网络出现问题");
				break;
			case 2:
				Message m = new Message();
				m.what = 3;
				MyResumeCenterPage.mHandler.sendMessage(m);
				break;
			case 3:
				new SharedPreferencesclass(33, "0");
				Intent it = new Intent(context, MyWeiboBindEmailActivity.class);
				it.putExtra("WeiboId", SharedPreferencesclass.getWXOpenid());
				it.putExtra("WeiboType", "qq");
				it.putExtra("from", "3");
				context.startActivity(it);
				break;
			default:
				break;
			}
			
		}
	}
	
	private CustomDialog mWeiboProgress;
	
	/**
	 * 显示请稍候
	 * @param title
	 */
	private void showProgress(String title){
		// Each call replaces the field, so only the newest dialog can be dismissed by
		// hideProgress.
		mWeiboProgress = new CustomDialog(mContext, title);
		if(mWeiboProgress!=null){
			mWeiboProgress.show();
		}
	}
	
	/**
	 * 隐藏
	 */
	private void hideProgress(){
		// The field is cleared only when the dialog was showing.
		if (mWeiboProgress != null && mWeiboProgress.isShowing()) {
			mWeiboProgress.dismiss();
			mWeiboProgress = null;
		}
	}
	
}
