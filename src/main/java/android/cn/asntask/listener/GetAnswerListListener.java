/*
 * Receives the answer list that MyAsynaTask parses for request type 5.
 */
package android.cn.asntask.listener;

import android.cn.bean.ZhiyouAnswer;

import java.util.List;

/**
 * 获取问题回答列表回调，网络错误时list为null
 */
public interface GetAnswerListListener extends BaseListener {
	public void getAnswerList(List<ZhiyouAnswer> list);
}
