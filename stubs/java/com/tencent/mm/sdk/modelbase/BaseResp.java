/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelbase.BaseResp, the base of WeChat's
 * answers, which IWXAPI.handleIntent hands to the app's IWXAPIEventHandler.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String transaction;
}
