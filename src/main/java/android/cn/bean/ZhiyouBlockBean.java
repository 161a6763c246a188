/*
 * Holds one forum block's display data as serializable string fields with matching getters and
 * setters. Apart from todayCount and postCount, which start as "0", every field starts as "". Some
 * fields are declared after the methods that use them, which Java allows; attentCount is in the
 * middle, and Comments through postCount are at the end of the class.
 */
package android.cn.bean;

import java.io.Serializable;

public class ZhiyouBlockBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String forumId = "";
    /**
     * Starts as "0" rather than "", so code that parses it gets 0 instead of an error when no
     * value was set.
     */
    private String todayCount ="0";
	private String attachPath = "";
	private String description = "";
	private String forumName = "";
	private String blockName = "";
	private String postsTitle = "";  //今日置顶标题
	
	/**
	 * The post content has no relation to postsTitle; the two are set separately.
	 */
	private String postContent = ""; 
	public String getBlockName() {
		return blockName;
	}

	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}

	public String getAttentCount() {
		return attentCount;
	}

	public void setAttentCount(String attentCount) {
		this.attentCount = attentCount;
	}

	
	/**
	 * Read and written by getAttentCount and setAttentCount above; declaring it here does not
	 * change behaviour.
	 */
	private String attentCount = "";
	
	public String getPostContent() {
		return postContent;
	}

	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}

	public String getForumId() {
		return forumId;
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
	}

	public String getTodayCount() {
		return todayCount;
	}

	public void setTodayCount(String todayCount) {
		this.todayCount = todayCount;
	}

	public String getAttachPath() {
		return attachPath;
	}

	public void setAttachPath(String attachPath) {
		this.attachPath = attachPath;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPostsTitle() {
		return postsTitle;
	}

	public void setPostsTitle(String postsTitle) {
		this.postsTitle = postsTitle;
	}

	public String getForumName() {
		return forumName;
	}

	public void setForumName(String forumName) {
		this.forumName = forumName;
	}

	public String getComments() {
		return Comments;
	}

	public void setComments(String comments) {
		Comments = comments;
	}

	public String getUsers() {
		return Users;
	}

	public void setUsers(String users) {
		Users = users;
	}

	public String getIs_attentioned() {
		return is_attentioned;
	}

	public void setIs_attentioned(String is_attentioned) {
		this.is_attentioned = is_attentioned;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getPostCount() {
		return postCount;
	}

	public void setPostCount(String postCount) {
		this.postCount = postCount;
	}

	/**
	 * Comments and Users start with capitals, and their setters assign them without this because
	 * the parameters are lower-case.
	 */
	private String Comments = "";
	private String Users = "";
	private String is_attentioned = "";
	private String hostName = "";
    /**
     * Starts as "0" like todayCount, for the same reason.
     */
    private String postCount = "0";
	
}
