package android.cn.zhiyou.service;

/**
 * XMPP服务器连接状态回调：0 已连接，-1 已断开(reason 为原因)，1 连接中
 */
public interface IConnectionStatusCallback {
	public void connectionStatusChanged(int connectedState, String reason);
}
