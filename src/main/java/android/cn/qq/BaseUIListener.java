/*
 * Adds a doComplete hook that takes a JSON object to the Tencent SDK's UI callback, which already
 * supplies the cancel, complete and error callbacks.
 */
package android.cn.qq;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public interface BaseUIListener extends IUiListener{
	public void doComplete(JSONObject values);

	@Override
	public void onCancel();

	@Override
	public void onComplete(JSONObject values);

	@Override
	public void onError(UiError e);
}
