/*
 * Stand-in for the WeChat SDK interface com.tencent.mm.sdk.openapi.IWXAPIEventHandler, which the
 * app's WeChat entry activity implements to receive what WeChat sends back.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
