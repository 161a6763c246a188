/*
 * Stand-in for the Tencent open SDK (QQ) interface com.tencent.tauth.IUiListener: how a QQ
 * sign-in or share ends.
 */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

	void onComplete(JSONObject values);

	void onError(UiError e);

	void onCancel();
}
