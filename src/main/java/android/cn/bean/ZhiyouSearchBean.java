/*
 * A plain mutable holder with a getter and setter for each field; all three strings are null until
 * set.
 */
package android.cn.bean;

/**
 * 按关键字、学校、公司或岗位找到的智友(mobileGetMyFriends.do 返回的 myFriends 中的一项)
 */
public class ZhiyouSearchBean {
	private String friendName; // 姓名
	private String name; // 学校、公司或岗位名称
	private String uid; // 用户ID，即聊天账号

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
