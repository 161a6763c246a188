/*
 * Holds one post's display data as serializable fields with one getter/setter pair per field.
 * Every field is a string starting as "" except hasDynamic, an int starting at 0. Several pairs of
 * fields look alike but are fully independent, so code must pick the one the other side actually
 * fills.
 */
package android.cn.bean;

import java.io.Serializable;

/**
 * The fixed serialVersionUID keeps older serialized posts readable after fields are added, but not
 * after a field's type changes.
 */
public class ZhiyouPostBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String postsId = "";
	/**
	 * The is-flags are stored as strings, and this class gives no meaning to any particular value.
	 */
	private String isContainsAttach = "";
	private String isBest = "";
	private String isHot = "";     //是否是热门
	private String isRecommend = ""; //是否是推荐话题
	private String isNewPosts = "";
	/**
	 * personHead and headImage are separate fields; setting one leaves the other unchanged.
	 */
	private String personHead = "";
	private String headImage = "";
	private String personName = "";
	private String username = "";	//用户号
	private String postTitle = "";
	private String postContent = "";
	/**
	 * lastUpdateDateStr and lastUpdateDate are two separate strings; neither is derived from the
	 * other.
	 */
	private String lastUpdateDateStr = "";
	private String lastUpdateDate = "";
	private String collectCount = "";
	private String praiseCount = "";
	/**
	 * commentCount, commonCount and replyCount are three separate counts with their own accessors.
	 */
	private String commentCount = "";
	/**
	 * The only numeric field; it defaults to 0 and is stored exactly as given.
	 */
	private int hasDynamic = 0;
	private String locationName = "";
	private String locationCity = "";
	/**
	 * nickName and nickname differ only in case and are separate fields, reached through
	 * getNickName and getNickname respectively.
	 */
	private String nickName = "";
	private String nickname = "";
	private String commonCount = "";
	private String replyCount = "";
	private String isNew = "";

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public String getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}

	public int getHasDynamic() {
		return hasDynamic;
	}

	public void setHasDynamic(int hasDynamic) {
		this.hasDynamic = hasDynamic;
	}

	/**
	 * Reads the lower-case nickname field, not nickName.
	 */
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public String getPostContent() {
		return postContent;
	}

	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}

	public String getIsNewPosts() {
		return isNewPosts;
	}

	public void setIsNewPosts(String isNewPosts) {
		this.isNewPosts = isNewPosts;
	}

	public String getIsContainsAttach() {
		return isContainsAttach;
	}

	public void setIsContainsAttach(String isContainsAttach) {
		this.isContainsAttach = isContainsAttach;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIsBest() {
		return isBest;
	}

	public void setIsBest(String isBest) {
		this.isBest = isBest;
	}

	public String getIsHot() {
		return isHot;
	}

	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}

	public String getPostTitle() {
		return postTitle;
	}

	public void setPostTitle(String postTitle) {
		this.postTitle = postTitle;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(String isRecommend) {
		this.isRecommend = isRecommend;
	}

	public String getLastUpdateDateStr() {
		return lastUpdateDateStr;
	}

	public void setLastUpdateDateStr(String lastUpdateDateStr) {
		this.lastUpdateDateStr = lastUpdateDateStr;
	}

	/**
	 * Static helper returning the constant 1L, unrelated to any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getPostsId() {
		return postsId;
	}

	public void setPostsId(String postsId) {
		this.postsId = postsId;
	}

	/**
	 * Reads the camel-case nickName field, not nickname.
	 */
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getCommonCount() {
		return commonCount;
	}

	public void setCommonCount(String commonCount) {
		this.commonCount = commonCount;
	}

	public String getPersonHead() {
		return personHead;
	}

	public void setPersonHead(String personHead) {
		this.personHead = personHead;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(String collectCount) {
		this.collectCount = collectCount;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getLocationCity() {
		return locationCity;
	}

	public void setLocationCity(String locationCity) {
		this.locationCity = locationCity;
	}

}
