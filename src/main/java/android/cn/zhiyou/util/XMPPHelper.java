/*
 * Strips the server part from a JID; a null or @-less value comes back unchanged.
 */
package android.cn.zhiyou.util;

public class XMPPHelper {

	/**
	 * 去掉jid中@及其后的服务器名，例如 1001@xmpp.jobsite.example 得到 1001
	 */
	public static String splitJidAndServer(String jid) {
		if (jid == null || jid.indexOf("@") < 0) {
			return jid;
		}
		return jid.substring(0, jid.indexOf("@"));
	}
}
