/*
 * Every field except unread has only a getter; calling defaults to 0 and the strings to null when
 * absent. unread's setter lets a caller change the read flag in memory without fetching again.
 */
package android.cn.bean;

/**
 * 面试通知(invitePostList.do)和谁看过我(resumeViewList.do)列表中的一条。
 * unread 为 "1" 表示未读
 */
public class ResumeCenterPosBean {
	private String id;
	private String posName;
	private String jobLocation;
	private String memId;
	private String memName;
	private String memMemo;
	private int calling;
	private String createDate;
	private String operateDate;
	private String unread;

	public String getId() {
		return id;
	}

	public String getPosName() {
		return posName;
	}

	public String getJobLocation() {
		return jobLocation;
	}

	public String getMemId() {
		return memId;
	}

	public String getMemName() {
		return memName;
	}

	public String getMemMemo() {
		return memMemo;
	}

	public int getCalling() {
		return calling;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getOperateDate() {
		return operateDate;
	}

	public String getUnread() {
		return unread;
	}

	public void setUnread(String unread) {
		this.unread = unread;
	}
}
