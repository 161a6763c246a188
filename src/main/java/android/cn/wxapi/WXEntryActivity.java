/*
 * Receives WeChat SDK results through MyApplication.api. A successful login response stores the
 * returned code and signals the login screen's handler. Other outcomes show a toast, and every
 * response or request closes the activity.
 */
package android.cn.wxapi;

import android.app.Activity;
import android.cn.search.SharedPreferencesclass;
import android.cn.tab.MyResumeLoginView;
import android.cn.ui.MyApplication;
import android.cn.util.ToastDialog;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页面：微信授权登录返回code后，交给登录页换取access_token
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the SDK does not handle the intent there is nothing to wait for, so the activity
		// closes.
		if (!MyApplication.api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest intent before handing it to the SDK.
		setIntent(intent);
		MyApplication.api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// 保存code，由登录页请求access_token
				new SharedPreferencesclass(49, ((SendAuth.Resp) resp).code, this);
				// Sent after the code is saved, so it is already stored when the login screen's
				// handler runs.
				MyResumeLoginView.loginHandler.sendEmptyMessage(MyResumeLoginView.WEIXIN_LOGIN_SUCCESS);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				ToastDialog.showToast(this, "微信登录已取消");
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				ToastDialog.showToast(this, "微信登录被拒绝");
				break;
			default:
				ToastDialog.showToast(this, "微信登录失败");
				break;
			}
		}
		// Runs for every response type, so responses that are not logins close the activity
		// silently.
		finish();
	}
}
