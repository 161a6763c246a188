/*
 * Each field defaults to "", so an absent gender or avatar reads as empty rather than null. There
 * are no setters.
 */
package android.cn.bean;

/**
 * 职友圈里的一个人:赞过帖子的人、粉丝或关注的人。
 */
public class ZhiyouPraiseBean {

	private String personId = "";
	private String personName = "";
	private String personHead = "";
	private String gender = ""; // 0男,1女

	public String getPersonId() {
		return personId;
	}

	public String getPersonName() {
		return personName;
	}

	public String getPersonHead() {
		return personHead;
	}

	public String getGender() {
		return gender;
	}
}
