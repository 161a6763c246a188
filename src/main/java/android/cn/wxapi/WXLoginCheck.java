/*
 * Constructing it starts the WxUserLogin login flow right away; it keeps no state.
 */
package android.cn.wxapi;

import android.cn.activity.newversion.WxUserLogin;
import android.content.Context;

/**
 * 微信授权取得access_token后，检查token有效性并验证是否已绑定账号
 */
public class WXLoginCheck {

	public WXLoginCheck(Context context) {
		new WxUserLogin(context).login();
	}
}
