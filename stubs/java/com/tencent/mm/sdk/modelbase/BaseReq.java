/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelbase.BaseReq, the base of the
 * requests sent to WeChat through IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** the request's own id, handed back in its response */
	public String transaction;
}
