/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.openapi.WXAPIFactory and the IWXAPI it
 * makes. No WeChat app or service is reached; the system property stub.wx.code plays the WeChat
 * app. Unset: WeChat is absent: registerApp() fails and sendReq() sends nothing (false).
 * Set: a sign-in request (SendAuth.Req) is answered as WeChat answers it, by starting the app's
 * <package>.wxapi.WXEntryActivity with the answer in its intent, which handleIntent() turns into
 * a SendAuth.Resp: ERR_OK with the property's value as the code, or ERR_USER_CANCEL when the
 * value is empty (the user backed out). A share (SendMessageToWX.Req) is handed to WeChat as an
 * intent for its package, com.tencent.mm, with the message's description, text and scene.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXTextObject;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context.getApplicationContext());
	}

	private static class WXApi implements IWXAPI {

		private static final int COMMAND_SENDAUTH = 1;
		private final Context context;

		WXApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return System.getProperty("stub.wx.code") != null;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			String code = System.getProperty("stub.wx.code");
			if (code == null) {
				return false;
			}
			if (req instanceof SendMessageToWX.Req) {
				SendMessageToWX.Req share = (SendMessageToWX.Req) req;
				Intent it = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.putExtra("scene", share.scene);
				it.putExtra("transaction", req.transaction);
				it.putExtra("description", share.message.description);
				if (share.message.mediaObject instanceof WXTextObject) {
					it.putExtra("text", ((WXTextObject) share.message.mediaObject).text);
				}
				context.startActivity(it);
				return true;
			}
			if (!(req instanceof SendAuth.Req)) {
				return false;
			}
			Intent it = new Intent();
			it.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("_wxapi_command_type", COMMAND_SENDAUTH);
			it.putExtra("_wxapi_baseresp_errcode", code.length() > 0 ? BaseResp.ErrCode.ERR_OK
					: BaseResp.ErrCode.ERR_USER_CANCEL);
			it.putExtra("_wxapi_baseresp_transaction", req.transaction);
			it.putExtra("_wxapi_sendauth_resp_token", code);
			it.putExtra("_wxapi_sendauth_resp_state", ((SendAuth.Req) req).state);
			context.startActivity(it);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || intent.getIntExtra("_wxapi_command_type", 0) != COMMAND_SENDAUTH) {
				return false;
			}
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_USER_CANCEL);
			resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				resp.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
			}
			resp.state = intent.getStringExtra("_wxapi_sendauth_resp_state");
			handler.onResp(resp);
			return true;
		}
	}
}
