/*
 * Lets callers reach the home-page activity and the XXService through one interface.
 */
package android.cn.zhiyou;

import android.cn.zhiyou.service.XXService;

public interface ZhiyouActivityCallBack {

	/**
	 * @description:获取主页activity
	 */
	public ZhiyouHomepage getMainActivity();

	/**
	 * @description:获取service
	 */
	public XXService getService();
}
