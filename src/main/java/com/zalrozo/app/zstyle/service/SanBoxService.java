/*
 * Wraps each server call in one method that names its parameters. It hands them, with the matching
 * SanBoxUrl address and the caller's RequestCallback, to the private req helper, which packs the
 * name/value pairs into a map and passes it to Utils.wsReqUrl. The object keeps no request state,
 * so the one instance from getInstance serves every caller. Results reach callers only through the
 * callback and no request method returns data; the unread-message count is the exception, read
 * from the chat SDK without any request. Several methods share one address and differ only in the
 * fields they send.
 */
package com.zalrozo.app.zstyle.service;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import com.easemob.chat.EMChatManager;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;

/**
 * The server's services: each method posts its fields (plus the common ones: token, device...)
 * to its SanBoxUrl address, and calls back on the UI thread.
 */
public class SanBoxService {

	/**
	 * Created on the first getInstance call and reused afterwards; the class has no other fields,
	 * so sharing this object across callers shares no per-request data.
	 */
	private static SanBoxService instance;

	/**
	 * Private, so getInstance is the only way to obtain an object.
	 */
	private SanBoxService() {
	}

	/**
	 * synchronized makes the null check and the assignment one step, so two threads calling at
	 * once still get the same object; later calls take the lock but do no other work.
	 */
	public static synchronized SanBoxService getInstance() {
		if (instance == null) {
			instance = new SanBoxService();
		}
		return instance;
	}

	/** Unread chat messages over all conversations. */
	public int getUnreadMsgCountTotal() {
		// Delegates straight to the chat SDK's singleton and sends nothing to the server; the
		// count is read fresh on each call and is not cached here.
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}

	/** Posts the name / value pairs kv to url. */
	private void req(Context context, String url, RequestCallback callback, Object... kv) {
		// A fresh HashMap per call keeps parameters from one request out of the next; a HashMap
		// does not keep insertion order, so the order of the pairs in kv is not carried into the
		// map.
		Map<String, Object> p = new HashMap<String, Object>();
		// kv must alternate name and value: i walks the even indexes as names and reads i + 1 as
		// the value. For kv = {"uid", 5, "pageIndex", 1} the map becomes {uid=5, pageIndex=1}. An
		// odd length throws ArrayIndexOutOfBoundsException on the last name, and an empty kv
		// leaves the map empty.
		for (int i = 0; i < kv.length; i += 2) {
			// Each name must be a String or the cast throws ClassCastException, and a repeated
			// name keeps only its last value. Values go in unchanged, nulls included, since
			// HashMap accepts null values; primitive arguments arrive boxed, so an int pageIndex
			// is stored as an Integer.
			p.put((String) kv[i], kv[i + 1]);
		}
		// The only step that sends anything: context and callback pass through untouched, so how
		// the request is made and when the callback runs are decided inside Utils.wsReqUrl.
		Utils.wsReqUrl(url, p, context, callback);
	}

	/************************************ user ************************************/

	public void reqLoginByMobileNoPwd(Context context, String mobile, String verifyCode,
			String country, RequestCallback callback) {
		// Sends mobile, verifyCode and country with no password field, unlike reqUpdatePassword
		// and reqBindMobile.
		req(context, SanBoxUrl.reqLoginByMobileNoPwd, callback, "mobile", mobile, "verifyCode",
				verifyCode, "country", country);
	}

	public void reqSendVerifyCode(Context context, String mobile, String country,
			RequestCallback callback) {
		// Sends only mobile and country, with no verifyCode field.
		req(context, SanBoxUrl.reqSendVerifyCode, callback, "mobile", mobile, "country", country);
	}

	public void reqUpdatePassword(Context context, String mobile, String password,
			String verifyCode, String country, RequestCallback callback) {
		// Sends the same three fields as the login call plus password.
		req(context, SanBoxUrl.reqUpdatePassword, callback, "mobile", mobile, "password", password,
				"verifyCode", verifyCode, "country", country);
	}

	public void reqBindMobile(Context context, String mobile, String password, String verifyCode,
			RequestCallback callback) {
		// Sends the same fields as reqUpdatePassword except country.
		req(context, SanBoxUrl.reqBindMobile, callback, "mobile", mobile, "password", password,
				"verifyCode", verifyCode);
	}

	public void reqBindThreePart(Context context, String type, String openid, String nickname,
			String headimgurl, String sex, String country, String province, String city,
			RequestCallback callback) {
		// Posts eight String fields exactly as given, nulls included; nothing here checks that
		// openid or type is set.
		req(context, SanBoxUrl.reqBindThreePart, callback, "type", type, "openid", openid,
				"nickname", nickname, "headimgurl", headimgurl, "sex", sex, "country", country,
				"province", province, "city", city);
	}

	/**
	 * Passes no pairs, so the map is empty; the same holds for every method below that ends its
	 * req call at callback.
	 */
	public void reqBindInfo(Context context, RequestCallback callback) {
		req(context, SanBoxUrl.reqBindInfo, callback);
	}

	public void reqRegistIM(Context context, RequestCallback callback) {
		req(context, SanBoxUrl.reqRegistIM, callback);
	}

	public void reqStopApp(Context context, RequestCallback callback) {
		req(context, SanBoxUrl.reqStopApp, callback);
	}

	public void reqGetSelfUserInfo(Context context, RequestCallback callback) {
		req(context, SanBoxUrl.reqGetSelfUserInfo, callback);
	}

	/**
	 * Uses the same address as reqGetSelfUserInfo but adds a token field that the caller supplies.
	 */
	public void reqSelfUserInfo(Context context, String token, RequestCallback callback) {
		req(context, SanBoxUrl.reqGetSelfUserInfo, callback, "token", token);
	}

	/**
	 * uid is a String here, while reqAttention and reqGetNewFans take an Integer; the map stores
	 * whichever object it is given.
	 */
	public void reqGetUserInfo(Context context, String uid, RequestCallback callback) {
		req(context, SanBoxUrl.reqGetUserInfo, callback, "uid", uid);
	}

	public void reqUpdateRole(Context context, String token, String role,
			RequestCallback callback) {
		// The address constant used is reqUdateRole; role and token are sent as given.
		req(context, SanBoxUrl.reqUdateRole, callback, "token", token, "role", role);
	}

	public void reqUserBabys(Context context, String token, RequestCallback callback) {
		req(context, SanBoxUrl.reqUserBabys, callback, "token", token);
	}

	public void reqAddBaby(Context context, String token, String role, int born, String nickname,
			String sex, String headimgurl, String birthday, RequestCallback callback) {
		// born is an int boxed to Integer and is sent with nickname, sex, headimgurl and birthday;
		// reqInAddBaby posts to this same address with status and endDate instead.
		req(context, SanBoxUrl.reqAddBaby, callback, "token", token, "role", role, "born", born,
				"nickname", nickname, "sex", sex, "headimgurl", headimgurl, "birthday", birthday);
	}

	/** Adds an expected baby: status and due date. */
	public void reqInAddBaby(Context context, String token, String role, int status,
			String endDate, RequestCallback callback) {
		// Shares the reqAddBaby address but sends status and endDate in place of born, nickname,
		// sex, headimgurl and birthday.
		req(context, SanBoxUrl.reqAddBaby, callback, "token", token, "role", role, "status",
				status, "endDate", endDate);
	}

	public void reqDelBaby(Context context, String token, Object babyId,
			RequestCallback callback) {
		// babyId is an Object, so a String id and a numeric id both fit; it goes into the map
		// unconverted.
		req(context, SanBoxUrl.reqDelBaby, callback, "token", token, "babyId", babyId);
	}

	/************************************ home ************************************/

	public void reqBanner(Context context, String city, RequestCallback callback) {
		req(context, SanBoxUrl.reqBanner, callback, "city", city);
	}

	public void reqHomePage(Context context, int pageIndex, RequestCallback callback) {
		// Sends only pageIndex and no pageSize, unlike reqHomePageDR.
		req(context, SanBoxUrl.reqHomePage, callback, "pageIndex", pageIndex);
	}

	public void reqHomePageDR(Context context, int pageIndex, int pageSize,
			RequestCallback callback) {
		req(context, SanBoxUrl.reqHomePageDR, callback, "pageIndex", pageIndex, "pageSize",
				pageSize);
	}

	public void reqUserDync(Context context, int pageIndex, int pageSize,
			RequestCallback callback) {
		// Sends the same paging pair as reqHomePageDR, to its own address.
		req(context, SanBoxUrl.reqUserDync, callback, "pageIndex", pageIndex, "pageSize",
				pageSize);
	}

	public void reqGetValidAdList(Context context, RequestCallback callback) {
		req(context, SanBoxUrl.reqGetValidAdList, callback);
	}

	public void reqDictListByType(Context context, String type, RequestCallback callback) {
		// type picks the dictionary list and is sent as given.
		req(context, SanBoxUrl.reqDictListByType, callback, "type", type);
	}

	/************************************ users, likes ************************************/

	public void reqAttention(Context context, Integer uid, RequestCallback callback) {
		req(context, SanBoxUrl.reqAttention, callback, "uid", uid);
	}

	public void reqCencleAttention(Context context, Integer uid, RequestCallback callback) {
		// Sends the same single uid field as reqAttention, but to the reqNoAttention address; a
		// null uid goes into the map as null.
		req(context, SanBoxUrl.reqNoAttention, callback, "uid", uid);
	}

	public void reqClickLike(Context context, Integer courseId, RequestCallback callback) {
		// Sends courseId to the reqLikeCourse address.
		req(context, SanBoxUrl.reqLikeCourse, callback, "courseId", courseId);
	}

	public void reqLikeHomeWork(Context context, Integer homeworkId, RequestCallback callback) {
		req(context, SanBoxUrl.reqLikeHomeWork, callback, "homeworkId", homeworkId);
	}

	public void reqLikeSign(Context context, Integer userSignId, RequestCallback callback) {
		// Sends userSignId, the only field of this like request.
		req(context, SanBoxUrl.reqLikeSign, callback, "userSignId", userSignId);
	}

	public void reqDeleteHomework(Context context, Integer homeworkId, RequestCallback callback) {
		req(context, SanBoxUrl.reqDeleteHomework, callback, "homeworkId", homeworkId);
	}

	public void reqReporContent(Context context, int sourceId, String type, String content,
			RequestCallback callback) {
		// Posts to reqReportContent; sourceId is an int, so it always carries a number.
		req(context, SanBoxUrl.reqReportContent, callback, "sourceId", sourceId, "type", type,
				"content", content);
	}

	public void reqQueryUsers(Context context, String keywords, int pageIndex, int pageSize,
			RequestCallback callback) {
		// Search paging: keywords plus pageIndex and pageSize.
		req(context, SanBoxUrl.reqQueryUsers, callback, "keywords", keywords, "pageIndex",
				pageIndex, "pageSize", pageSize);
	}

	public void reqGetNewFans(Context context, Integer uid, int pageIndex, int pageSize,
			RequestCallback callback) {
		req(context, SanBoxUrl.reqGetNewFans, callback, "uid", uid, "pageIndex", pageIndex,
				"pageSize", pageSize);
	}

	public void reqGetOldFans(Context context, Integer uid, int pageIndex, int pageSize,
			RequestCallback callback) {
		// Sends the same fields as reqGetNewFans and differs only in address.
		req(context, SanBoxUrl.reqGetOldFans, callback, "uid", uid, "pageIndex", pageIndex,
				"pageSize", pageSize);
	}

	public void reqUpdateFansFlag(Context context, RequestCallback callback) {
		req(context, SanBoxUrl.reqUpdateFansFlag, callback);
	}

	public void reqClearNewFansTip(Context context, RequestCallback callback) {
		req(context, SanBoxUrl.reqClearNewFansTip, callback);
	}

	public void reqAttentionList(Context context, RequestCallback callback) {
		req(context, SanBoxUrl.reqAttentionList, callback);
	}

	public void reqAttentionListTop(Context context, int num, RequestCallback callback) {
		// num is boxed to an Integer before it is stored.
		req(context, SanBoxUrl.reqAttentionListTop, callback, "num", num);
	}

	/** phones: the contacts' numbers, comma separated. */
	public void reqAttentionListInContacts(Context context, String phones,
			RequestCallback callback) {
		// The whole list travels as one String field, not as repeated fields.
		req(context, SanBoxUrl.reqAttentionListInContacts, callback, "phones", phones);
	}

	public void reqInitFindUser(Context context, String token, RequestCallback callback) {
		req(context, SanBoxUrl.reqInitFindUser, callback, "token", token);
	}

	public void reqBindInitFindUser(Context context, String token, String inviteCode,
			RequestCallback callback) {
		// Posts to reqBindInviteCode with an explicit token alongside inviteCode.
		req(context, SanBoxUrl.reqBindInviteCode, callback, "token", token, "inviteCode",
				inviteCode);
	}

	public void reqUserExpertAppFormCdn(Context context, RequestCallback callback) {
		req(context, SanBoxUrl.reqUserExpertAppFormCdn, callback);
	}

	public void reqCommitUserExpertAppForm(Context context, String content,
			RequestCallback callback) {
		// content is sent as one String field.
		req(context, SanBoxUrl.reqCommitUserExpertAppForm, callback, "content", content);
	}

	public void reqGiveAdvice(Context context, String content, String contact,
			RequestCallback callback) {
		req(context, SanBoxUrl.reqGiveAdvice, callback, "content", content, "contact", contact);
	}

	/************************************ courses, homework ************************************/

	public void reqCourseDetail(Context context, int courseId, RequestCallback callback) {
		// courseId is an int here but a String in reqCourseDetailPreview.
		req(context, SanBoxUrl.reqCourseDetail, callback, "courseId", courseId);
	}

	public void reqCourseDetailPreview(Context context, String courseId,
			RequestCallback callback) {
		req(context, SanBoxUrl.reqCourseDetailPreview, callback, "courseId", courseId);
	}

	public void reqQnVideoUpToken(Context context, RequestCallback callback) {
		req(context, SanBoxUrl.reqQnVideoUpToken, callback);
	}

	public void reqCourseListByKeywords(Context context, String keywords, int pageIndex,
			int pageSize, RequestCallback callback) {
		// Same shape as reqHomeworkListByKeywords, posted to the course address.
		req(context, SanBoxUrl.reqCourseListByKeywords, callback, "keywords", keywords,
				"pageIndex", pageIndex, "pageSize", pageSize);
	}

	public void reqHomeworkListByKeywords(Context context, String keywords, int pageIndex,
			int pageSize, RequestCallback callback) {
		req(context, SanBoxUrl.reqHomeworkListByKeywords, callback, "keywords", keywords,
				"pageIndex", pageIndex, "pageSize", pageSize);
	}

	public void reqHomeworkListByAuthor(Context context, Integer authorId, int pageIndex,
			int pageSize, RequestCallback callback) {
		// authorId is an Integer, so null can be sent.
		req(context, SanBoxUrl.reqHomeworkListByAuthor, callback, "authorId", authorId,
				"pageIndex", pageIndex, "pageSize", pageSize);
	}

	public void reqCourseListByFavorite(Context context, int pageIndex, int pageSize,
			RequestCallback callback) {
		req(context, SanBoxUrl.reqCourseListByFavorite, callback, "pageIndex", pageIndex,
				"pageSize", pageSize);
	}

	public void reqCourseListBySelf(Context context, String status, int pageIndex, int pageSize,
			RequestCallback callback) {
		// status is a String here, while reqReviewCourseList takes an Integer status.
		req(context, SanBoxUrl.reqCourseListBySelf, callback, "status", status, "pageIndex",
				pageIndex, "pageSize", pageSize);
	}

	public void reqCourseListBySelfBuy(Context context, int pageIndex, int pageSize,
			RequestCallback callback) {
		req(context, SanBoxUrl.reqCourseListBySelfBuy, callback, "pageIndex", pageIndex,
				"pageSize", pageSize);
	}

	public void deleteCourse(Context context, String courseId, RequestCallback callback) {
		// Built like the req-prefixed methods despite its name; it sends courseId as a String.
		req(context, SanBoxUrl.deleteCourse, callback, "courseId", courseId);
	}

	public void reqReviewCourseList(Context context, String plate, Integer status, int pageIndex,
			int pageSize, RequestCallback callback) {
		// Posts to getModeratorCourseList; plate and status may be null and go into the map as
		// given.
		req(context, SanBoxUrl.getModeratorCourseList, callback, "plate", plate, "status", status,
				"pageIndex", pageIndex, "pageSize", pageSize);
	}

	public void passModeratorCourse(Context context, String courseId, String remark,
			String price, RequestCallback callback) {
		// Sends remark and price, while unPassModeratorCourse sends remark only.
		req(context, SanBoxUrl.passModeratorCourse, callback, "courseId", courseId, "remark",
				remark, "price", price);
	}

	public void unPassModeratorCourse(Context context, String courseId, String remark,
			RequestCallback callback) {
		// Sends courseId and remark, with no price field.
		req(context, SanBoxUrl.unPassModeratorCourse, callback, "courseId", courseId, "remark",
				remark);
	}

	public void reqUserLikes(Context context, int type, int pageIndex, int pageSize,
			RequestCallback callback) {
		// type is an int, so it always carries a number.
		req(context, SanBoxUrl.reqUserLikes, callback, "type", type, "pageIndex", pageIndex,
				"pageSize", pageSize);
	}

	public void reqMusicBgList(Context context, RequestCallback callback) {
		req(context, SanBoxUrl.reqMusicBgList, callback);
	}

	public void reqCourseSetList(Context context, int pageIndex, int pageSize,
			RequestCallback callback) {
		req(context, SanBoxUrl.reqCourseSetList, callback, "pageIndex", pageIndex, "pageSize",
				pageSize);
	}

	/************************************ organisations ************************************/

	public void reqOrganListWithFilter(Context context, String keywords, String city, Double lng,
			Double lat, int pageIndex, int pageSize, RequestCallback callback) {
		// lng and lat are Doubles and may be null; they go into the map as given, beside keywords,
		// city and paging.
		req(context, SanBoxUrl.reqOrganListWithFilter, callback, "keywords", keywords, "city",
				city, "lng", lng, "lat", lat, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	public void reqOrganList(Context context, String city, String categoryTag, String ageTag,
			String area, String street, Double lng, Double lat, Float radius, int pageIndex,
			int pageSize, RequestCallback callback) {
		// Delegates to the full overload with order set to null, so the map still gets an order
		// key holding a null value.
		reqOrganList(context, city, categoryTag, ageTag, area, street, lng, lat, radius, null,
				pageIndex, pageSize, callback);
	}

	public void reqOrganList(Context context, String city, String categoryTag, String ageTag,
			String area, String street, Double lng, Double lat, Float radius, String order,
			int pageIndex, int pageSize, RequestCallback callback) {
		// Sends twelve fields; radius is a Float and order a String, and both may be null.
		req(context, SanBoxUrl.reqOrganList, callback, "city", city, "categoryTag", categoryTag,
				"ageTag", ageTag, "area", area, "street", street, "lng", lng, "lat", lat,
				"radius", radius, "order", order, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	public void reqOrganListByBrandExSelf(Context context, String brand, String orgCode,
			Double lng, Double lat, int pageIndex, int pageSize, RequestCallback callback) {
		// Sends brand and orgCode together with location and paging.
		req(context, SanBoxUrl.reqOrganListByBrandExSelf, callback, "brand", brand, "orgCode",
				orgCode, "lng", lng, "lat", lat, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	public void reqGetOrgCategory(Context context, RequestCallback callback) {
		req(context, SanBoxUrl.reqGetOrgCategory, callback);
	}

	public void reqGetPCASByCode(Context context, String code, RequestCallback callback) {
		req(context, SanBoxUrl.reqGetPCASByCode, callback, "code", code);
	}

	public void reqGetPCASByCity(Context context, String province, String city,
			RequestCallback callback) {
		// Sends province and city, while reqGetPCASByCode sends a single code.
		req(context, SanBoxUrl.reqGetPCASByCity, callback, "province", province, "city", city);
	}

	public void reqValidCity(Context context, RequestCallback callback) {
		req(context, SanBoxUrl.reqValidCity, callback);
	}

	public void reqOrganinfo(Context context, String orgCode, RequestCallback callback) {
		req(context, SanBoxUrl.reqOrganinfo, callback, "orgCode", orgCode);
	}

	public void reqOrganinfoVip(Context context, String orgCode, RequestCallback callback) {
		// Sends only orgCode, as reqOrganinfo does, to a different address.
		req(context, SanBoxUrl.reqOrganinfoVip, callback, "orgCode", orgCode);
	}

	public void reqAttentionOrg(Context context, String orgCode, RequestCallback callback) {
		req(context, SanBoxUrl.reqAttentionOrg, callback, "orgCode", orgCode);
	}

	/**
	 * Sends the same orgCode field as reqAttentionOrg, to the reqNoAttentionOrg address.
	 */
	public void reqNoAttentionOrg(Context context, String orgCode, RequestCallback callback) {
		req(context, SanBoxUrl.reqNoAttentionOrg, callback, "orgCode", orgCode);
	}

	public void reqOrgCategoryMap(Context context, RequestCallback callback) {
		req(context, SanBoxUrl.reqOrgCategoryMap, callback);
	}

	public void reqOrgCourseList(Context context, String orgCode, int pageIndex, int pageSize,
			RequestCallback callback) {
		req(context, SanBoxUrl.reqOrgCourseList, callback, "orgCode", orgCode, "pageIndex",
				pageIndex, "pageSize", pageSize);
	}

	public void reqOrgCourseById(Context context, Integer orgCourseId, RequestCallback callback) {
		// orgCourseId is an Integer and may be null.
		req(context, SanBoxUrl.reqOrgCourseById, callback, "orgCourseId", orgCourseId);
	}

	public void reqOrgReviewList(Context context, String orgCode, int pageIndex, int pageSize,
			RequestCallback callback) {
		req(context, SanBoxUrl.reqOrgReviewList, callback, "orgCode", orgCode, "pageIndex",
				pageIndex, "pageSize", pageSize);
	}

	public void reqOrgImageList(Context context, String orgCode, int pageIndex, int pageSize,
			RequestCallback callback) {
		req(context, SanBoxUrl.reqOrgImageList, callback, "orgCode", orgCode, "pageIndex",
				pageIndex, "pageSize", pageSize);
	}

	public void reqEvaluation(Context context, String orgCode, int pageIndex, int pageSize,
			RequestCallback callback) {
		// Posts to the reqEvaList address.
		req(context, SanBoxUrl.reqEvaList, callback, "orgCode", orgCode, "pageIndex", pageIndex,
				"pageSize", pageSize);
	}

	public void reqOrgActivityList(Context context, String orgCode, int pageIndex, int pageSize,
			RequestCallback callback) {
		// Posts to reqActivityList with orgCode and paging.
		req(context, SanBoxUrl.reqActivityList, callback, "orgCode", orgCode, "pageIndex",
				pageIndex, "pageSize", pageSize);
	}

	public void reqOrgActivityDetail(Context context, String activityId,
			RequestCallback callback) {
		// activityId is sent as a String.
		req(context, SanBoxUrl.reqActivityDetail, callback, "activityId", activityId);
	}

	public void reqMakeAnAppointment(Context context, String orgCode, String phone,
			RequestCallback callback) {
		// Sends orgCode and phone only.
		req(context, SanBoxUrl.reqMakeAnAppointment, callback, "orgCode", orgCode, "phone", phone);
	}

	/************************************ orders ************************************/

	public void reqCreateOrders(Context context, String orderType, String payType,
			Integer totalMoney, Integer payMoney, int goldAmount, int discountAmount,
			String couponId, String otherId, String goodsJson, String remark,
			RequestCallback callback) {
		// Sends eleven fields. totalMoney and payMoney are Integer and may be null, while
		// goldAmount and discountAmount are ints and cannot be. goodsJson is one String passed as
		// is; nothing here builds or checks it.
		req(context, SanBoxUrl.reqCreateOrders, callback, "orderType", orderType, "payType",
				payType, "totalMoney", totalMoney, "payMoney", payMoney, "goldAmount", goldAmount,
				"discountAmount", discountAmount, "couponId", couponId, "otherId", otherId,
				"goodsJson", goodsJson, "remark", remark);
	}

	public void reqSportsCreateOrders(Context context, String orderType, String payType,
			Integer totalMoney, Integer payMoney, int goldAmount, int discountAmount,
			String couponId, String otherId, String goodsJson, String remark,
			RequestCallback callback) {
		// Sends the same eleven fields as reqCreateOrders, posted to reqCreateActivityOrders
		// instead.
		req(context, SanBoxUrl.reqCreateActivityOrders, callback, "orderType", orderType,
				"payType", payType, "totalMoney", totalMoney, "payMoney", payMoney, "goldAmount",
				goldAmount, "discountAmount", discountAmount, "couponId", couponId, "otherId",
				otherId, "goodsJson", goodsJson, "remark", remark);
	}

	public void reqCheckOrders(Context context, String orderNo, String payType,
			RequestCallback callback) {
		// Sends orderNo and payType only.
		req(context, SanBoxUrl.reqCheckOrders, callback, "orderNo", orderNo, "payType", payType);
	}

	public void reqCreatePrepayOrder(Context context, String orderNo, String body,
			RequestCallback callback) {
		// Sends orderNo and body to reqCreatePrepayOrder.
		req(context, SanBoxUrl.reqCreatePrepayOrder, callback, "orderNo", orderNo, "body", body);
	}

	public void reqCourseOrderList(Context context, Integer status, int pageIndex, int pageSize,
			RequestCallback callback) {
		// status is an Integer, so null can be sent.
		req(context, SanBoxUrl.reqCourseOrderList, callback, "status", status, "pageIndex",
				pageIndex, "pageSize", pageSize);
	}

	public void reqCourseOrderInfo(Context context, String orderNo, RequestCallback callback) {
		req(context, SanBoxUrl.reqCourseOrderInfo, callback, "orderNo", orderNo);
	}

	public void reqDiscussOrders(Context context, String orgCode, String orderNo, String score,
			String reviewStatus, String content, RequestCallback callback) {
		// score and reviewStatus are Strings, sent unparsed.
		req(context, SanBoxUrl.reqDiscussOrders, callback, "orgCode", orgCode, "orderNo", orderNo,
				"score", score, "reviewStatus", reviewStatus, "content", content);
	}

	/************************************ addresses ************************************/

	public void reqAddAddress(Context context, String contacterName, String tel, int defaultable,
			String country, String province, String city, String area, String street, String addr,
			RequestCallback callback) {
		// defaultable is an int, so it always carries a number.
		req(context, SanBoxUrl.reqAddAddress, callback, "contacterName", contacterName, "tel",
				tel, "defaultable", defaultable, "country", country, "province", province, "city",
				city, "area", area, "street", street, "addr", addr);
	}

	public void reqUpdateAddress(Context context, Integer id, String contacterName, String tel,
			int defaultable, String country, String province, String city, String area,
			String street, String addr, RequestCallback callback) {
		// Sends the same fields as reqAddAddress, with id added first.
		req(context, SanBoxUrl.reqUpdateAddress, callback, "id", id, "contacterName",
				contacterName, "tel", tel, "defaultable", defaultable, "country", country,
				"province", province, "city", city, "area", area, "street", street, "addr", addr);
	}

	public void reqDelAddress(Context context, Integer id, RequestCallback callback) {
		// id is an Integer and may be null.
		req(context, SanBoxUrl.reqDelAddress, callback, "id", id);
	}

	public void reqMyAddress(Context context, int pageIndex, int pageSize,
			RequestCallback callback) {
		req(context, SanBoxUrl.reqMyAddress, callback, "pageIndex", pageIndex, "pageSize",
				pageSize);
	}

	/************************************ gold ************************************/

	public void reqGoldInfo(Context context, RequestCallback callback) {
		req(context, SanBoxUrl.reqGoldInfo, callback);
	}

	public void reqGoldDetail(Context context, int pageIndex, int pageSize,
			RequestCallback callback) {
		// Sends the paging pair only.
		req(context, SanBoxUrl.reqGoldDetail, callback, "pageIndex", pageIndex, "pageSize",
				pageSize);
	}

	public void reqGoldShopGoods(Context context, int pageIndex, int pageSize,
			RequestCallback callback) {
		req(context, SanBoxUrl.reqGoldShopGoods, callback, "pageIndex", pageIndex, "pageSize",
				pageSize);
	}

	public void reqSignIn(Context context, String content, RequestCallback callback) {
		// content is the single field sent.
		req(context, SanBoxUrl.reqSignIn, callback, "content", content);
	}

	public void reqSignInfo(Context context, RequestCallback callback) {
		req(context, SanBoxUrl.reqSignInfo, callback);
	}

	public void reqTakeUpTask(Context context, RequestCallback callback) {
		req(context, SanBoxUrl.reqTakeUpTask, callback);
	}

	public void reqCompleteTask(Context context, String taskType, String type, Integer courseId,
			RequestCallback callback) {
		// Sends taskType, type and courseId; this form lets type be set, while the shorter
		// overload below fills it with null.
		req(context, SanBoxUrl.reqCompleteTask, callback, "taskType", taskType, "type", type,
				"courseId", courseId);
	}

	public void reqCompleteTask(Context context, String taskType, Integer courseId,
			RequestCallback callback) {
		// Passes null for type, so the map holds type with a null value rather than leaving the
		// key out.
		reqCompleteTask(context, taskType, null, courseId, callback);
	}

	public void reqGetShareCourse(Context context, RequestCallback callback) {
		req(context, SanBoxUrl.reqGetShareCourse, callback);
	}

	public void reqIncShareCount(Context context, int courseId, RequestCallback callback) {
		// Course shares and homework shares go to separate addresses with differently named id
		// fields.
		req(context, SanBoxUrl.reqIncShareCount, callback, "courseId", courseId);
	}

	public void reqIncHwShareCount(Context context, int homeworkId, RequestCallback callback) {
		req(context, SanBoxUrl.reqIncHwShareCount, callback, "homeworkId", homeworkId);
	}

	public void reqBuyCourseByGold(Context context, int courseId, RequestCallback callback) {
		// Sends courseId only.
		req(context, SanBoxUrl.reqBuyCourseByGold, callback, "courseId", courseId);
	}

	public void reqRewardCourse(Context context, String token, String amount, String courseId,
			RequestCallback callback) {
		// amount and courseId arrive as Strings here, while reqCourseReward takes courseId as an
		// int; token is sent explicitly.
		req(context, SanBoxUrl.reqRewardCourse, callback, "token", token, "amount", amount,
				"courseId", courseId);
	}

	public void reqCourseReward(Context context, int courseId, int pageIndex, int pageSize,
			RequestCallback callback) {
		// Sends courseId with the paging pair, all ints boxed to Integer.
		req(context, SanBoxUrl.reqCourseReward, callback, "courseId", courseId, "pageIndex",
				pageIndex, "pageSize", pageSize);
	}
}
