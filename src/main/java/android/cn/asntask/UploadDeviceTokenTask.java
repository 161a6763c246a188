/*
 * Sends the forum user id, device token and platform code in the background. It posts to
 * https.cmd21 when type is 0 and to https.cmd22 for any other type.
 */
package android.cn.asntask;

import android.cn.search.SharedPreferencesclass;
import android.cn.util.L;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 上传推送设备token：0 登录后绑定论坛用户与设备，1 退出登录时解除绑定
 */
public class UploadDeviceTokenTask extends AsyncTask<String, Void, String> {

	private static final String PLATFORM = "1";// 1：android
	private Context context;
	private int type;
	// 退出登录时偏好随即被清空，所以在创建时读取
	private String forumUserId;
	private String deviceToken;

	public UploadDeviceTokenTask(Context context, int type) {
		this.context = context;
		this.type = type;
		// Both values are read before the type 1 branch below clears the stored forum id, so the
		// unbind request still carries the old id.
		forumUserId = SharedPreferencesclass.getForumUserId(context);
		deviceToken = SharedPreferencesclass.getDeviceToken(context);
		if (type == 1) {
			// 退出登录，清除论坛用户id
			new SharedPreferencesclass(43, "");
		}
	}

	@Override
	protected String doInBackground(String... arg0) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("forumUserId", forumUserId));
		params.add(new BasicNameValuePair("device_tokens", deviceToken));
		params.add(new BasicNameValuePair("platForm", PLATFORM));
		// Every type other than 0 takes the cmd22 path.
		String result = http.doPost(type == 0 ? https.cmd21 : https.cmd22, params, context);
		L.i("UploadDeviceTokenTask type=" + type + " result=" + result);
		return result;
	}
}
