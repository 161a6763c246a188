/*
 * Receives MyAsynaTask's "result" field for type 4, or null.
 */
package android.cn.asntask.listener;

/**
 * 回答职友问题回调，"0"为回答成功
 */
public interface ReplyZhiyouQuestionListener extends BaseListener {
	public void replyZhiyouQuestion(String result);
}
