/*
 * Receives MyAsynaTask's unparsed reply for request type 7.
 */
package android.cn.asntask.listener;

/**
 * 用户登录回调，result为服务器返回的登录信息，"0"为网络错误
 */
public interface UserLoginListener extends BaseListener {
	public void userLogin(String result);
}
