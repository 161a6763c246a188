/*
 * Runs Weibo SSO login through one shared instance and keeps the result in PreferenceUtil. auth
 * starts the SSO flow, the hosting Activity must pass its onActivityResult to authCallBack, and
 * AuthListener then saves the token, uid and expiry time and calls the listener given to auth.
 * initSinaWeibo reads the same keys back to report whether a usable token exists.
 */
package android.cn.weibo;

import android.app.Activity;
import android.cn.util.L;
import android.cn.util.PreferenceUtil;
import android.cn.util.ToastDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 新浪微博授权登录，授权信息保存在PreferenceUtil中(SINA_ACCESS_TOKEN、SINA_UID、SINA_EXPIRES_TIME)
 */
public class SinaWeiboUtil {

	private static final String APP_KEY = "YOUR_SINA_APP_KEY";
	private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	private static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,"
			+ "friendships_groups_write,statuses_to_me_read,follow_app_official_microblog";

	private static SinaWeiboUtil mInstance;
	private Context mContext;
	private SsoHandler mSsoHandler;
	private WeiboListener mListener;

	private SinaWeiboUtil(Context context) {
		mContext = context;
	}

	/**
	 * Every call swaps in the given context, so later toasts and preference reads use the most
	 * recent caller's context.
	 */
	public static SinaWeiboUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SinaWeiboUtil(context);
		}
		mInstance.mContext = context;
		return mInstance;
	}

	/**
	 * 检查保存的授权是否有效
	 */
	public void initSinaWeibo(WeiboListener listener) {
		PreferenceUtil pref = PreferenceUtil.getInstance(mContext);
		String token = pref.getString("SINA_ACCESS_TOKEN", "");
		long expiresTime = 0;
		try {
			// A missing or unparsable expiry leaves 0, which is read as no expiry.
			expiresTime = Long.parseLong(pref.getString("SINA_EXPIRES_TIME", "0"));
		} catch (NumberFormatException e) {
		}
		// A valid token needs non-empty text and either no expiry or an expiry still in the
		// future. Example: a token with stored time 0 counts as valid; an empty token is invalid
		// whatever the time.
		boolean isValid = !TextUtils.isEmpty(token)
				&& (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
		listener.init(isValid);
	}

	/**
	 * 新浪微博授权
	 */
	public void auth(WeiboListener listener) {
		mListener = listener;
		// The stored context must be an Activity here, so getInstance must have been called with
		// one before auth.
		mSsoHandler = new SsoHandler((Activity) mContext, new WeiboAuth(mContext, APP_KEY, REDIRECT_URL, SCOPE));
		mSsoHandler.authorize(new AuthListener());
	}

	/**
	 * SSO授权回调，需在Activity的onActivityResult中调用
	 */
	public void authCallBack(int requestCode, int resultCode, Intent data) {
		// Before auth has run there is no handler and the result is dropped.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
			if (accessToken.isSessionValid()) {
				PreferenceUtil pref = PreferenceUtil.getInstance(mContext);
				pref.saveString("SINA_ACCESS_TOKEN", accessToken.getToken());
				pref.saveString("SINA_UID", accessToken.getUid());
				// Stored as a decimal string so initSinaWeibo can read it back with
				// Long.parseLong.
				pref.saveString("SINA_EXPIRES_TIME", String.valueOf(accessToken.getExpiresTime()));
				if (mListener != null) {
					mListener.onResult();
				}
			} else {
				// On failure, error or cancel only a toast is shown; the listener is not called.
				ToastDialog.showToast(mContext, "微博授权失败");
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			L.e(e.toString());
			ToastDialog.showToast(mContext, "微博授权出错：" + e.getMessage());
		}

		@Override
		public void onCancel() {
			ToastDialog.showToast(mContext, "微博授权已取消");
		}
	}
}
