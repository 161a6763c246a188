/*
 * Receives MyAsynaTask's "result" field for type 6, or null.
 */
package android.cn.asntask.listener;

/**
 * 回答点赞回调，"0"为成功，"1"为已经赞过
 */
public interface ZhiyouPraiseListener extends BaseListener {
	public void sendZhiyouPraise(String result);
}
