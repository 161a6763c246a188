/*
 * Holds the server endpoint addresses, built by appending request paths to a few base strings: url
 * and url_ex for the main site, URL_BBS for the forum, and fixed absolute addresses for an
 * external OAuth service. Static fields initialize in declaration order, so each derived address
 * is fixed from the base value current at class load. The constructor rebuilds only the non-final
 * url1 to url25 and updata_zw_url against another base. Every final address, and every non-final
 * one it skips, keeps its load-time value.
 */
package android.cn.util;

public class https {
	/**
	 * A mutable static default user ID, shared by all callers; nothing in this class reads it.
	 */
	public static String userid = "811737";
	/**
	 * Must stay declared above the fields that use it, since the qualified https.url references
	 * below would read null if it came later. Reassigning it at runtime does not update addresses
	 * that were already built.
	 */
	public static String url = "http://www.jobsite.example";
	/**
	 * The second base, used by url2, url26 to url29 and url31 to url34; at load it holds the same
	 * text as url.
	 */
	public static String url_ex = "http://www.jobsite.example";
	/**
	 * Ends with a slash, so a file name appended to it forms a full path.
	 */
	public static String url_img = "http://www.jobsite.example/my_photo/";
	// 测试线url
	public static String url_test = "http://203.0.113.20:8080/mobile";
	public static String url_test1 = "http://203.0.113.30:8080";

	/**
	 * Built once from url at class load, like every concatenated address here; the constructor
	 * does not rebuild it.
	 */
	public static String weiboUrl = url + "/weiboValidate.do";
	public static String weiboBindUrl = url + "/weiboBound.do";

	public static final String TEST_URL = "http://203.0.113.10:8080/";

	/**
	 * Bare paths that are not joined to any base in this class, so a caller must prefix a base
	 * address.
	 */
	public static final String VLAD1 = "/getValueAdded.do";
	public static final String VLAD2 = "/getValueAddedCard.do";
	public static final String VLAD3 = "/payValueAddedCard.do";
	public static final String VLAD4 = "/getValueAddedRecord.do";
	public static final String VLAD_TEST = "";
	public static final String VLAD_URL = "";

	/**
	 * Non-final like url1 to url25, so the constructor can replace it.
	 */
	public static String updata_zw_url = https.url + "/ws/JobService/queryJobs";
	// 招聘职位接口
	public static String url1 = https.url + "/getjobs.do";

	// 招聘详细接口
	public static String url2 = https.url_ex + "/getPosById.do";
	// 申请
	public static String url3 = https.url + "/applyPost.do";
	// 收藏
	public static String url4 = https.url + "/favourite.do";

	// 通过会员ID获取招聘信息
	public static String url5 = https.url + "/getPosByMemId.do";

	// 申请过的岗位
	public static String url6 = https.url + "/getApplyPostList.do";

	// 用户信息
	public static String url7 = https.url + "/getMemByMemId.do";

	public static String url8 = https.url + "/getUserConfigByUserId.do";

	public static String url9 = https.url + "/favouriatePostList.do";
	// 用户的详细信息，求职意向，教育背景，工作经历
	public static String url10 = https.url + "/getInfoResumeByUserId.do";

	// 刷新简历
	public static String url11 = https.url + "/mobileRefreshResume.do";
	// 查询我的行企信息列表（企业邀请）
	public static String url12 = https.url + "/invitePostList.do";
	// 查询我的简历查看记录列表
	public static String url13 = https.url + "/resumeViewList.do";
	// 新增修改教育经历
	public static String url14 = https.url + "/createEducation.do";
	// 新增修改基本信息
	public static String url15 = https.url + "/createPerInfo.do";
	// 登陆接口
	public static String url16 = https.url + "/mobileUserLogin.do";
	// 邮箱激活
	public static String url17 = https.url + "/mobileUserEmailValidate.do";
	// 注册
	public static String url18 = https.url + "/userRegister.do";

	// 修改教育经历

	public static String url19 = https.url + "/updateEducation.do";

	// 新增求职意向
	public static String url20 = https.url + "/createJob.do";

	// 新增修改工作经历
	public static String url21 = https.url + "/createWorkExp.do";
	// 修改工作经历
	public static String url22 = https.url + "/updateWorkExp.do";

	// 删除教育经历
	public static String url23 = https.url + "/mobileDelEducation.do";
	// 删除工作经历
	public static String url24 = https.url + "/deleteBatchWorkExperience.do";
	/**
	 * Same path as url24; the constructor also resets both of them to one identical value.
	 */
	public static String url25 = https.url + "/deleteBatchWorkExperience.do";
	// 编辑照片
	public static String url26 = https.url_ex + "/editPhoto.do";

	// 找回密码
	public static String url27 = https.url_ex + "/getUserPasswordMobile.do";
	// 投简历
	public static String url28 = https.url_ex + "/sendResumeMobile.do";

	// 修改密码
	public static String url29 = https.url_ex + "/editPoassword.do";
	// 更新工作年份
	public static String url30 = https.url + "/mobileUpdateWorkYear.do";

	// 简历保密管理
	public static String url31 = https.url_ex + "/resumeSecrecySetting.do";
	public static String url32 = https.url_ex + "/editsecurityformobile.do";
	public static String url33 = https.url_ex + "/selectPostOrMem.do";
	public static String url34 = https.url_ex + "/helpRecord.do";

	// 更新照片标示位
	public static String url35 = https.url + "/mobileUpdatePhotoFlag.do";

	public static String url36 = https.url + "/unboundweibo.do";// 微博解绑
	public static String url37 = https.url + "/mobileWeiboRegisterBound.do";// 微博快速登陆绑定接口

	public static String url38 = https.url + "/mobileBrightSpot.do";
	public static String url39 = https.url + "/mobileShowProjectExpInfo.do";
	// 删除项目经历
	public static String url40 = https.url + "/mobileDelPorjectExpInfo.do";
	// 新增修改项目经历
	public static String url41 = https.url + "/mobileEditPorjectExpInfo.do";
	public static String url42 = https.url + "/mobileGetMyFriends.do";// 获取好友的信息

	// 微信
	public static final String url43 = "https://api.weixin.qq.com/sns/oauth2/access_token";
	/**
	 * These and url43 are absolute addresses, independent of url, so changing the base never moves
	 * them.
	 */
	public static final String url44 = "https://api.weixin.qq.com/sns/auth";
	public static final String url45 = "https://api.weixin.qq.com/sns/oauth2/refresh_token";

	////////// 论坛
	public static final String URL_BBS = "http://bbs.jobsite.example/";
	/**
	 * Forum addresses join paths to URL_BBS, and its trailing slash is why these paths carry no
	 * leading slash.
	 */
	public static final String cmd1 = URL_BBS + "showModules.do";
	public static final String cmd2 = URL_BBS + "modulesCategories.do";
	public static final String cmd3 = URL_BBS + "showAllContent.do";
	public static final String cmd4 = URL_BBS + "showApplyByPostsId.do";
	public static final String cmd5 = URL_BBS + "replyPosts.do";
	/**
	 * Ends with "?", so text appended to it becomes the query string.
	 */
	public static final String cmd6 = URL_BBS + "upload.do?";
	public static final String cmd7 = URL_BBS + "collectForumPost.do";
	public static final String cmd9 = URL_BBS + "operateMyModules.do";
	public static final String cmd10 = URL_BBS + "rankInfo.do";
	public static final String cmd11 = URL_BBS + "publishPost.do";
	public static final String cmd12 = URL_BBS + "queryPosts.do";
	public static final String cmd13 = URL_BBS + "queryMyAllPosts.do";
	public static final String cmd14 = URL_BBS + "allCollection.do";
	public static final String cmd16 = URL_BBS + "removeForumPost.do";
	public static final String cmd18 = URL_BBS + "queryAllMyReplyPosts.do";
	public static final String cmd19 = URL_BBS + "PraiseOrTread.do";
	public static final String cmd20 = URL_BBS + "getDynamicPostsOrReplyCount.do";
	public static final String cmd21 = URL_BBS + "setTok.do";
	public static final String cmd22 = URL_BBS + "userExit.do";
	public static final String cmd23 = URL_BBS + "operatePosts.do";
	public static final String cmd24 = URL_BBS + "showReplyPersonMore.do";
	public static final String cmd25 = URL_BBS + "showPraisePerson";
	public static final String cmd26 = URL_BBS + "showPraisePersonDetail.do";
	public static final String cmd27 = URL_BBS + "payAttention.do";
	public static final String cmd28 = URL_BBS + "showFans.do";
	public static final String cmd29 = URL_BBS + "showAttentionPerson.do";
	public static final String cmd30 = URL_BBS + "showPersonAttentionBlock.do";
	public static final String cmd31 = URL_BBS + "showPersonPost.do";
	public static final String cmd32 = URL_BBS + "queryRecomHotPost.do";
	public static final String cmd33 = URL_BBS + "queryLatestTopicPost.do";
	public static final String cmd34 = URL_BBS + "showApplyByPostsIdNew.do";
	public static final String cmd35 = URL_BBS + "cancelPraise.do";
	public static final String cmd36 = URL_BBS + "queryIndexDynamic.do";
	
	/**
	 * ZY1 to ZY20 reuse the forum paths of the cmd constants under different numbers; for example,
	 * ZY8 equals cmd9 and ZY10 equals cmd11.
	 */
	public static final String ZY1 = URL_BBS + "showModules.do";
	public static final String ZY2 = URL_BBS + "modulesCategories.do";
	public static final String ZY3 = URL_BBS + "showAllContent.do";
	public static final String ZY4 = URL_BBS + "showApplyByPostsId.do";
	public static final String ZY5 = URL_BBS + "replyPosts.do";
	public static final String ZY6 = URL_BBS + "upload.do?";
	public static final String ZY7 = URL_BBS + "collectForumPost.do";
	public static final String ZY8 = URL_BBS + "operateMyModules.do";
	public static final String ZY9 = URL_BBS + "rankInfo.do";
	public static final String ZY10 = URL_BBS + "publishPost.do";
	public static final String ZY11 = URL_BBS + "queryPosts.do";
	public static final String ZY12 = URL_BBS + "queryMyAllPosts.do";
	public static final String ZY13 = URL_BBS + "allCollection.do";
	public static final String ZY14 = URL_BBS + "queryAllMyReplyPosts.do";
	public static final String ZY15 = URL_BBS + "PraiseOrTread.do";
	public static final String ZY16 = URL_BBS + "getDynamicPostsOrReplyCount.do";
	public static final String ZY17 = URL_BBS + "operatePosts.do";
	public static final String ZY18 = URL_BBS + "removeForumPost.do";
	public static final String ZY19 = URL_BBS + "setTok.do";
	public static final String ZY20 = URL_BBS + "userExit.do";

	/**
	 * Overwrites the shared static fields, so every user of the class sees the change, not just
	 * the new object; the parameter shadows the static url, which stays unchanged. Several paths
	 * differ from the load-time ones. url11 becomes /refreshResume.do, while url16, url17 and
	 * url23 lose their mobile prefix. url2 uses the given base instead of url_ex. For example, a
	 * base B makes url10 equal to B followed by "/getInfoResumeByUserId.do".
	 */
	public https(String url) {
		updata_zw_url = url + "/ws/JobService/queryJobs";
		url1 = url + "/getjobs.do";
		url2 = url + "/getPosById.do";
		url3 = url + "/applyPost.do";
		url4 = url + "/favourite.do";
		url5 = url + "/getPosByMemId.do";
		url6 = url + "/getApplyPostList.do";
		url7 = url + "/getMemByMemId.do";
		url8 = url + "/getUserConfigByUserId.do";
		url9 = url + "/favouriatePostList.do";

		// The background resume service posts to url10, so this line also redirects that service.
		url10 = url + "/getInfoResumeByUserId.do";
		url11 = url + "/refreshResume.do";
		url12 = url + "/invitePostList.do";
		url13 = url + "/resumeViewList.do";
		url14 = url + "/createEducation.do";

		url15 = url + "/createPerInfo.do";
		url16 = url + "/userLogin.do";
		url17 = url + "/userEmailValidate.do";
		url18 = url + "/userRegister.do";

		url19 = url + "/updateEducation.do";
		url20 = url + "/createJob.do";
		url21 = url + "/createWorkExp.do";
		url22 = url + "/updateWorkExp.do";

		url23 = url + "/delEducation.do";
		url24 = url + "/deleteBatchWorkExperience.do";
		url25 = url + "/deleteBatchWorkExperience.do";
	}

	/**
	 * Final, so these are computed once from url at class load; the constructor cannot repoint
	 * them or url46 to url49.
	 */
	public static final String PublishZhiyouQuestion_URL = url + "/addQuestion.do";//智游问答发布问题
	public static final String GetZhiyouQuestionList_URL = url + "/selectQuestionList.do";//智游问答列表
	public static final String GetZhiyouQuestionDetail_URL = url + "/selectQuestionDetail.do";//智游问答详情
	public static final String ReplyZhiyouQuestion_URL = url + "/addAnswer.do";//回答智游问题url
	public static final String GetAnswerList_URL = url + "/selectAnswerList.do";//某问题下所有回答URL
	public static final String ZhiyouPraise_URL = url + "/addAgree.do";//提交点赞URL

	/**
	 * Holds the same address as the load-time url16, but it is final, so it stays on
	 * /mobileUserLogin.do even after the constructor sets url16 to /userLogin.do.
	 */
	public static final String UserLogin_URL = url + "/mobileUserLogin.do";//登录url

	//添加心情
	public static final String url46 = url + "/uploadMyStyle.do";
	//查询心情
	public static final String url47 = url + "/getMyStylePhotoList.do";
	//删除心情
	public static final String url48 = url + "/deleteMyStyle.do";
	public static final String url49 = url + "/updateUnread.do";
	
}
