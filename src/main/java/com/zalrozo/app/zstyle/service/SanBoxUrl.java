/*
 * Holds the request addresses the app uses to reach its server, as string constants. The host
 * comes from the system property "sanbox.url" (with a default), which is read once when the class
 * initializes; setting the property later changes nothing. appUrl appends the shared REST prefix,
 * and most endpoints append one path segment to it. Static fields initialize in textual order, and
 * Java rejects a forward reference to a field by simple name, so Url must stay above appUrl, and
 * appUrl above everything built from it.
 */
package com.zalrozo.app.zstyle.service;

/**
 * Only static constants; callers read fields such as SanBoxUrl.reqBanner directly. Fields built
 * from Url are not compile-time constants because Url comes from System.getProperty, so callers
 * read them when this class initializes rather than having them copied in at compile time.
 */
public class SanBoxUrl {

	/**
	 * The value is used as given, with nothing added or removed. Every appended path starts with
	 * "/", so a property value ending in "/" yields addresses containing "//".
	 */
	public static final String Url = System.getProperty("sanbox.url", "http://203.0.113.10");

	/**
	 * A literal that no field in this class builds on. As a compile-time constant it is copied
	 * into calling classes when they compile, so changing it means recompiling them.
	 */
	public static final String SaasUrl = "http://tenant.example";
	
	public static final String appUrl = Url + "/sanbox/rest/ws/req";

	/**
	 * Spells out the whole path from Url instead of using appUrl, which gives the same text as
	 * appUrl + "/startApp".
	 */
	public static final String reqStartApp      = Url + "/sanbox/rest/ws/req/startApp";
	public static final String reqStopApp       = Url + "/sanbox/rest/ws/req/startApp";
	public static final String reqLoginByMobileNoPwd        = appUrl + "/loginByMobileNoPwd";
	public static final String reqSendVerifyCode            = appUrl + "/sendVerifyCode";
	public static final String reqUpdatePassword            = appUrl + "/updatePassword";
	public static final String reqRegistIM                  = appUrl + "/registIM";
	public static final String reqBanner                    = appUrl + "/mainPage";
	/**
	 * An absolute address that is not built from Url, so sanbox.url has no effect on it. Like
	 * SaasUrl, it is a compile-time constant copied into callers.
	 */
	public static final String reqUpdateUrl                 = "http://a.app.qq.com/o/simple.jsp?pkgname=com.zalrozo.app";
	public static final String reqCourses                   = appUrl + "/stickCourses";
	public static final String reqUsers                     = appUrl + "/stickUsers";
	public static final String reqAddBaby                   = appUrl + "/addBaby";
	public static final String reqUserBabys                 = appUrl + "/userBabys";
	public static final String reqSignInfo                  = appUrl + "/signInfo";
	public static final String reqDelBaby                   = appUrl + "/delBaby";
	/**
	 * The server path carries an "Ex" suffix that the field name lacks. Match endpoints against
	 * the string value, not the field name.
	 */
	public static final String reqUserDync                  = appUrl + "/userDyncEx";
	public static final String reqAttention                 = appUrl + "/attention";
	public static final String reqNoAttention               = appUrl + "/noAttention";
	/**
	 * The path is "/inviterList", which the field name does not reflect. Search by path when you
	 * trace a server route.
	 */
	public static final String reqAttentionList             = appUrl + "/inviterList";
	public static final String reqAttentionOrg              = appUrl + "/attentionOrg";
	public static final String reqNoAttentionOrg            = appUrl + "/noAttentionOrg";
	public static final String reqBindInviteCode            = appUrl + "/bindInviteCode";
	public static final String reqGetSelfUserInfo           = appUrl + "/getSelfUserInfo";
	public static final String reqGetUserInfo               = appUrl + "/getUserInfo";
	public static final String reqGoldShopGoods             = appUrl + "/goldShopGoods";
	/**
	 * Like reqUserDync, the path adds "Ex" to the segment the field name suggests.
	 */
	public static final String reqCourseListByFavorite      = appUrl + "/courseListByFavoriteEx";
	public static final String reqHomewrks                  = appUrl + "/stickHomeworks";
	public static final String reqHomeworkListByKeywords    = appUrl + "/homeworkListByKeywords";
	public static final String reqHomeworkListByAuthor      = appUrl + "/homeworkListByAuthor";
	public static final String reqCourseListByKeywords      = appUrl + "/courseListByKeywords";
	public static final String reqOrganList                 = appUrl + "/organList";
	public static final String reqOrganListWithFilter       = appUrl + "/organListWithFilter";
	public static final String reqOrganListByBrandExSelf    = appUrl + "/organListByBrandExSelf";
	public static final String reqQueryUsers                = appUrl + "/queryUsers";
	public static final String reqOrganinfo                 = appUrl + "/organinfo";
	public static final String reqValidCity                 = appUrl + "/validCity";
	public static final String reqOrgCategoryMap            = appUrl + "/orgCategoryMap";
	public static final String reqOrgCourseById             = appUrl + "/orgCourseById";
	public static final String reqMakeAnAppointment         = appUrl + "/makeAnAppointment";
	public static final String reqEvaList                   = appUrl + "/evaluationListByOrg";
	public static final String reqCourseSetList             = appUrl + "/courseSetList";
	public static final String reqQnVideoUpToken            = appUrl + "/qnVideoUpToken";
	public static final String reqCourseListBySelf          = appUrl + "/courseListBySelf";
	public static final String reqAddAddress                = appUrl + "/addAddress";
	public static final String reqMyAddress                 = appUrl + "/myAddress";
	public static final String reqCreateOrders              = appUrl + "/createOrders";
	public static final String reqCompleteTask              = appUrl + "/completeTask";
	public static final String reqTakeUpTask                = appUrl + "/takeUpTask";
	/**
	 * Written with an extra space before the "+", but it resolves like the rest, to appUrl +
	 * "/inviterTop".
	 */
	public static final String reqAttentionListTop          = appUrl +  "/inviterTop";
	public static final String reqAttentionListInContacts   = appUrl + "/attentionListInContacts";
	public static final String reqInitFindUser              = appUrl + "/initFindUser";
	public static final String reqOrganinfoVip              = appUrl + "/organinfoVip";
	public static final String reqBindMobile                = appUrl + "/bindMobile";
	public static final String reqBindThreePart             = appUrl + "/bindThreePart";
	/**
	 * Both fan endpoints use "Ex" paths. reqUpdateFansFlag and reqClearNewFansTip are separate
	 * routes.
	 */
	public static final String reqGetNewFans                = appUrl + "/getNewFansEx";
	public static final String reqGetOldFans                = appUrl + "/getOldFansEx";
	/**
	 * The home page uses the "/mainListOne" path. reqHomePageDR uses "/mainListThree".
	 */
	public static final String reqHomePage                  = appUrl + "/mainListOne";
	public static final String reqHomePageDR                = appUrl + "/mainListThree";
	public static final String reqUpdateFansFlag            = appUrl + "/updateFansFlag";
	// 课程余额列表
	public static final String reqGoldDetail                = appUrl + "/goldDetail";
	// 提交活动订单
	public static final String reqCreateActivityOrders      = appUrl + "/createActivityOrders";
	// 消息提醒清零
	public static final String reqClearNewFansTip           = appUrl + "/clearNewFansTip";
	/**
	 * Sits under the same comment as reqClearNewFansTip and follows the same appUrl + segment
	 * pattern.
	 */
	public static final String reqClearNewMessageTip        = appUrl + "/clearNewMessageTip";
	// 购买课程
	public static final String reqCreatePrepayOrder         = appUrl + "/createPrepayOrder";

	// 活动列表
	public static final String reqActivityList              = appUrl + "/activityList";
	/**
	 * Grouped with the activity endpoints but a separate route, "/getValidAdList".
	 */
	public static final String reqGetValidAdList            = appUrl + "/getValidAdList";
	public static final String reqActivityDetail            = appUrl + "/activityDetail";

	/**
	 * The "Cdn" variant reads the expert application form. reqCommitUserExpertAppForm submits it.
	 */
	public static final String reqUserExpertAppFormCdn      = appUrl + "/userExpertAppFormCdn";

	// 导师点评作业
	public static final String reqCommentHomeWork           = appUrl + "/commentHomeWork";

	//查看课程学习日记
	public static final String reqCourseOrderList           = appUrl + "/orderList";
	/**
	 * Part of the same order group as reqCourseOrderList, whose path is "/orderList" rather than a
	 * course-specific segment.
	 */
	public static final String reqDiscussOrders             = appUrl + "/discussOrders";
	public static final String reqCourseOrderInfo           = appUrl + "/orderInfo";

	/**
	 * The background music list, appended to appUrl like the others.
	 */
	public static final String reqMusicBgList               = appUrl + "/musicBgList";
	public static final String reqCommitUserExpertAppForm   = appUrl + "/commitUserExpertAppForm";

	/**
	 * The course comment endpoint, separate from reqCommentHomeWork and reqCommentSign.
	 */
	public static final String reqCommentCourse             = appUrl + "/commentCourse";

	/**
	 * The resolved path is "/updateRole", spelled in full, unlike the field name.
	 */
	public static final String reqUdateRole                 = appUrl + "/updateRole";
	public static final String reqUserLikes                 = appUrl + "/userLikes";
	public static final String reqLikeHomeWork              = appUrl + "/likeHomeWork";
	public static final String reqCommentSign               = appUrl + "/commentSign";
	public static final String reqLikeSign                  = appUrl + "/likeSign";
	public static final String reqDeleteHomework            = appUrl + "/deleteHomework";
	/**
	 * The path is "/getWebShare", so the field name does not match the route.
	 */
	public static final String reqGetShareCourse            = appUrl + "/getWebShare";
	public static final String reqIncSysMsgRecv             = appUrl + "/incSysMsgRecv";
	public static final String reqIncHwShareCount           = appUrl + "/incHwShareCount";
	/**
	 * A tab is used for alignment here. The value is still appUrl + "/incShareCount".
	 */
	public static final String reqIncShareCount				= appUrl + "/incShareCount";
	/**
	 * Organization categories, a separate route from reqOrgCategoryMap.
	 */
	public static final String reqGetOrgCategory            = appUrl + "/getOrgCategory";

	/**
	 * Reporting content and sending advice are two separate POST targets under appUrl.
	 */
	public static final String reqReportContent             = appUrl + "/reportContent";
	public static final String reqGiveAdvice                = appUrl + "/giveAdvice";

	/**
	 * Together with reqAddAddress and reqMyAddress, these make up the address endpoints.
	 */
	public static final String reqUpdateAddress             = appUrl + "/updateAddress";
	public static final String reqDelAddress                = appUrl + "/delAddress";
	/**
	 * The path is "/courseRewardList". reqRewardCourse posts a reward, while this one lists them.
	 */
	public static final String reqCourseReward              = appUrl + "/courseRewardList";
	public static final String reqDictListByType            = appUrl + "/dictListByType";
	/**
	 * The lookup goes by code here. reqGetPCASByCity is the same lookup keyed by city.
	 */
	public static final String reqGetPCASByCode             = appUrl + "/getPCASByCode";
	public static final String reqGetPCASByCity             = appUrl + "/getPCASByCity";
	public static final String reqOrgCourseList             = appUrl + "/orgCourseList";
	public static final String reqOrgReviewList             = appUrl + "/orgReviewList";
	public static final String reqOrgImageList              = appUrl + "/orgImageList";
	/**
	 * Gold balance information. reqGoldDetail lists its entries.
	 */
	public static final String reqGoldInfo                  = appUrl + "/goldInfo";
	public static final String reqCourseDetail              = appUrl + "/courseDetail";
	public static final String reqCourseDetailPreview       = appUrl + "/courseDetailPreview";
	public static final String reqLikeCourse                = appUrl + "/likeCourse";
	/**
	 * Order checking is a separate route from reqCreateOrders and reqCreatePrepayOrder.
	 */
	public static final String reqCheckOrders               = appUrl + "/checkOrders";
	public static final String reqCourseListBySelfBuy       = appUrl + "/courseListBySelfBuy";
	/**
	 * The path segment is just "/sign".
	 */
	public static final String reqSignIn					= appUrl + "/sign";
	public static final String reqFavoriteCourse			= appUrl + "/favoriteCourse";
	public static final String reqRewardCourse				= appUrl + "/rewardCourse";
	public static final String reqBuyCourseByGold			= appUrl + "/buyCourseByGold";
	/**
	 * Built from Url, not appUrl, so it points under "/sanbox/h5/share/to" rather than the REST
	 * prefix.
	 */
	public static final String customService				= Url + "/sanbox/h5/share/to/customService";
	/**
	 * The bind information route, next to reqBindMobile and reqBindThreePart.
	 */
	public static final String reqBindInfo					= appUrl + "/bindInfo";
	/**
	 * Writing "final static" means the same as "static final". These moderator fields drop the
	 * "req" prefix but are still built from appUrl.
	 */
	public final static String getModeratorCourseList       = appUrl + "/getModeratorCourseList";
	public final static String passModeratorCourse          = appUrl + "/passModeratorCourse";
	public final static String deleteCourse                 = appUrl + "/deleteCourse";
	/**
	 * The counterpart to passModeratorCourse, with its own path segment under appUrl.
	 */
	public final static String unPassModeratorCourse        = appUrl + "/unPassModeratorCourse";
}
