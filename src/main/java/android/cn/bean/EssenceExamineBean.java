/*
 * Has no setters. title defaults to "" while replyList stays null until deserialization fills it.
 */
package android.cn.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 待审核的精华帖:标题和它的楼层。
 */
@SuppressWarnings("serial")
public class EssenceExamineBean implements Serializable {

	private String title = "";
	private List<ZhiyouPostDetail> replyList;

	public String getTitle() {
		return title;
	}

	public List<ZhiyouPostDetail> getReplyList() {
		return replyList;
	}
}
