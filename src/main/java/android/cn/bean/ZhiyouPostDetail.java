/*
 * Holds one post-detail record as plain mutable state. One group of fields describes a first reply
 * with its images and nested reply list, another describes the topic post with its counters and
 * flags, and a lone other field carries anything extra. No method reads another field or checks
 * its input: every getter returns the stored value and every setter overwrites it, so callers fill
 * the object field by field and read it back. Instances are Serializable, so the whole graph,
 * including both lists, can be written out in one go.
 */
package android.cn.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared and the warning is silenced, so Java derives the version from
 * the class shape. Adding, removing or retyping a field makes earlier serialized instances
 * unreadable.
 */
@SuppressWarnings("serial")
public class ZhiyouPostDetail implements Serializable{

	/**
	 * String fields start as the empty string rather than null, so a getter returns "" until a
	 * setter stores something else, including null.
	 */
	private String userPermitLevel = "";
	private String applyId = "";
	// 首次回复
	private String personId = "";
	private String personHead = "";
	private String personName = "";
	private String floor = "";
	private String personTime = "";
	private String personContent = "";
	private String isContainImage = "";
	private String isShield = "";
	/**
	 * Unlike the string fields, images has no initializer and stays null until setImages is
	 * called, so callers must check it before iterating.
	 */
	private List<ZhiyouPostUrl> images;
	private List<ZhiyouPostReply> replyList = null;
    /**
     * replyListCount is stored on its own and is neither derived from nor updated with replyList,
     * so the two can differ, for example a count of 5 with a list of 2.
     */
    private int replyListCount = 0;
	// 主题贴
	private String posId = "";
	private String postsHeadImage = "";
	private String postsNickName = "";
	private String createTime = "";
	private String isContainsAttach = "";
	private String postContent = "";
	/**
	 * The three counters are ints that default to 0, while the flags below, such as
	 * postsIsPraised, are strings that nothing here parses.
	 */
	private int dynamicCount = 0;
	private int postsPraiseCount = 0;
	private int collectCount = 0;
	private String postsIsPraised = "";  
	private String postsIsCollected = "";
	private String praisePersonName = "";
	/**
	 * praisePersonCount is a String kept apart from the int postsPraiseCount, and nothing converts
	 * between them.
	 */
	private String praisePersonCount = "";
	private String isAdmin = "";
	private String isBest = "";
	private String isRecommend = "";
	private String isTop = "";
	
	private String other = "";
	
	

    public int getReplyListCount() {
        return replyListCount;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setReplyListCount(int replyListCount) {
        this.replyListCount = replyListCount;
    }

    public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public String getUserPermitLevel() {
		return userPermitLevel;
	}

	public void setUserPermitLevel(String userPermitLevel) {
		this.userPermitLevel = userPermitLevel;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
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

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getPersonTime() {
		return personTime;
	}

	public void setPersonTime(String personTime) {
		this.personTime = personTime;
	}

	public String getPersonContent() {
		return personContent;
	}

	public void setPersonContent(String personContent) {
		this.personContent = personContent;
	}

	public List<ZhiyouPostReply> getReplyList() {
		return replyList;
	}

	/**
	 * Stores the caller's list reference itself, not a copy, so later changes to that list show
	 * through getReplyList. Serializing this object succeeds only if every element is
	 * serializable.
	 */
	public void setReplyList(List<ZhiyouPostReply> replyList) {
		this.replyList = replyList;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public String getPraisePersonName() {
		return praisePersonName;
	}

	public void setPraisePersonName(String praisePersonName) {
		this.praisePersonName = praisePersonName;
	}

	public String getPraisePersonCount() {
		return praisePersonCount;
	}

	public void setPraisePersonCount(String praisePersonCount) {
		this.praisePersonCount = praisePersonCount;
	}

	public String getPosId() {
		return posId;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public String getPostsNickName() {
		return postsNickName;
	}

	public void setPostsNickName(String postsNickName) {
		this.postsNickName = postsNickName;
	}

	public String getPostsHeadImage() {
		return postsHeadImage;
	}

	public void setPostsHeadImage(String postsHeadImage) {
		this.postsHeadImage = postsHeadImage;
	}

	public String getIsContainImage() {
		return isContainImage;
	}

	public void setIsContainImage(String isContainImage) {
		this.isContainImage = isContainImage;
	}

	public List<ZhiyouPostUrl> getImages() {
		return images;
	}

	/**
	 * Also keeps the passed list reference. Its elements are ZhiyouPostUrl, which is Serializable,
	 * so a filled image list is written out with the post.
	 */
	public void setImages(List<ZhiyouPostUrl> images) {
		this.images = images;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getIsContainsAttach() {
		return isContainsAttach;
	}

	public void setIsContainsAttach(String isContainsAttach) {
		this.isContainsAttach = isContainsAttach;
	}

	public String getPostContent() {
		return postContent;
	}

	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}

	public int getDynamicCount() {
		return dynamicCount;
	}

	public void setDynamicCount(int dynamicCount) {
		this.dynamicCount = dynamicCount;
	}

	public int getPostsPraiseCount() {
		return postsPraiseCount;
	}

	public void setPostsPraiseCount(int postsPraiseCount) {
		this.postsPraiseCount = postsPraiseCount;
	}

	public String getPostsIsCollected() {
		return postsIsCollected;
	}

	public void setPostsIsCollected(String postsIsCollected) {
		this.postsIsCollected = postsIsCollected;
	}

	public String getPostsIsPraised() {
		return postsIsPraised;
	}

	public void setPostsIsPraised(String postsIsPraised) {
		this.postsIsPraised = postsIsPraised;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	public String getIsBest() {
		return isBest;
	}

	public void setIsBest(String isBest) {
		this.isBest = isBest;
	}

	public String getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(String isRecommend) {
		this.isRecommend = isRecommend;
	}

	public String getIsTop() {
		return isTop;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	public String getIsShield() {
		return isShield;
	}

	public void setIsShield(String isShield) {
		this.isShield = isShield;
	}

}
