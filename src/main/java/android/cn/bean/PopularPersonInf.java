/*
 * Holds two groups of string data for a ranking display, one person's entry in a list and the
 * viewing user's own figures, plus a boolean open flag. All text and count fields start as "" and
 * pass through their setters and getters unchanged. Nothing links the two groups, so filling one
 * leaves the other empty.
 */
package android.cn.bean;

public class PopularPersonInf
{
    //  人气高的人的列表信息
	private String personId = "";         // 人员ID
	private String gender = "";           // 性别
	/**
	 * Stored as text like the other counts here; parse it before comparing, because as strings
	 * "10" sorts before "9".
	 */
	private String userIntegral = "";
	private String nickName = "";         // 昵称
	private String rankName = "";         // 头衔
	/**
	 * Capital-R field; setRowNumber assigns it without this because its parameter, rowNumber,
	 * differs in case.
	 */
	private String RowNumber = "";
	private String replyCount = "";       // 回复
	private String postsCount = "";       // 主题
	private String attachPath = "";       // 图片地址
	
	//  我的个人信息
	private String myPostsCount = "";     // 主题 
	private String myIntegral = "";       // 积分
	private String myRank = "";           // 排名
	private String myReplyCount = "";     // 回复
	/**
	 * Separate from nickName and attachPath above; the setters never copy one into the other.
	 */
	private String userNickName = "";         // 昵称
	private String userAttachPath = "";       // 图片地址
	private String userPermitLevel = "";     // 权限等级
	
	/**
	 * Defaults to false; the accessors are isOpen and setOpen, not isIsOpen.
	 */
	private boolean isOpen = false;//true--展开，false--收缩
	
	public String getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}

	public String getPostsCount() {
		return postsCount;
	}

	public void setPostsCount(String postsCount) {
		this.postsCount = postsCount;
	}

	public String getAttachPath() {
		return attachPath;
	}

	public void setAttachPath(String attachPath) {
		this.attachPath = attachPath;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getUserAttachPath() {
		return userAttachPath;
	}

	public void setUserAttachPath(String userAttachPath) {
		this.userAttachPath = userAttachPath;
	}

	public String getUserIntegral() {
		return userIntegral;
	}
	
	public void setUserIntegral(String userIntegral) {
		this.userIntegral = userIntegral;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRankName() {
		return rankName;
	}

	public void setRankName(String rankName) {
		this.rankName = rankName;
	}

	public String getRowNumber() {
		return RowNumber;
	}

	public void setRowNumber(String rowNumber) {
		RowNumber = rowNumber;
	}
	
	public String getMyPostsCount() {
		return myPostsCount;
	}

	public void setMyPostsCount(String myPostsCount) {
		this.myPostsCount = myPostsCount;
	}

	public String getMyIntegral() {
		return myIntegral;
	}

	public void setMyIntegral(String myIntegral) {
		this.myIntegral = myIntegral;
	}

	public String getMyRank() {
		return myRank;
	}

	public void setMyRank(String myRank) {
		this.myRank = myRank;
	}

	public String getMyReplyCount() {
		return myReplyCount;
	}

	public void setMyReplyCount(String myReplyCount) {
		this.myReplyCount = myReplyCount;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getUserPermitLevel() {
		return userPermitLevel;
	}

	public void setUserPermitLevel(String userPermitLevel) {
		this.userPermitLevel = userPermitLevel;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
	
	
}
