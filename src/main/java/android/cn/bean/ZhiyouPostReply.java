/*
 * Every field starts as an empty string and has only a getter, so data missing a key still reads
 * as "" rather than null.
 */
package android.cn.bean;

import java.io.Serializable;

/**
 * 楼层内的回复(replyList 的一项)。replyToName 为空串表示直接回复该楼层。
 */
@SuppressWarnings("serial")
public class ZhiyouPostReply implements Serializable {

	private String applyId = "";
	private String replyFromName = "";
	private String replyToName = "";
	private String replyContent = "";
	private String replyTime = "";

	public String getApplyId() {
		return applyId;
	}

	public String getReplyFromName() {
		return replyFromName;
	}

	public String getReplyToName() {
		return replyToName;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public String getReplyTime() {
		return replyTime;
	}
}
