/*
 * Receives MyAsynaTask's "result" field for type 1, or null.
 */
package android.cn.asntask.listener;

/**
 * 发布职友问题回调，"0"为发布成功
 */
public interface PublishZhiyouQuestionListener extends BaseListener {
	public void publishZhiyouQuestion(String result);
}
