package android.cn.listener;

import android.cn.asntask.listener.BaseListener;

/**
 * 
 * @description: 检测微信token有效性
 */

public interface WXCheckAccessTokenListener extends BaseListener
{
    /**
     * 微信Token有效性检测回调
     * @param refreshToken
     */
	public void WXCheckAccessToken(String refreshToken);
}
