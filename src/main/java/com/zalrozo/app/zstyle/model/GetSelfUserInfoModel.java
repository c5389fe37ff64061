/*
 * Serializable profile record for a user page, carrying identity, display details, role codes and
 * counters in fields reached only through getters and setters. The NORMAL, MASTER, MAN and WOMAN
 * constants are ints, while the expert, role and sex fields they describe are Strings, so any
 * comparison has to convert one side first. Every count field is an Integer, so it reads as null
 * when unset, and unboxing it to int in that state throws NullPointerException.
 */
package com.zalrozo.app.zstyle.model;

import java.io.Serializable;

/**
 * Description:个人主页相关信息;可用于别人的主页相关信息
 */
public class GetSelfUserInfoModel implements Serializable {

    /**
     * Fixed stream version; changing it makes previously serialized instances fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 4292583878544074834L;

    /**
     * 0-普通用户，1-达人，2-老师
     */
    public static final int NORMAL =0;
    /**
     * Of the three codes listed above, only 0 and 1 have constants here.
     */
    public static final int MASTER =1;

    /**
     * 1-男，2-女
     */
    public static final int MAN =1;
    /**
     * sex holds a String such as "2", so parse it, for example Integer.parseInt("2") == WOMAN,
     * before comparing it with these int constants.
     */
    public static final int WOMAN =2;

    /**
     * 用户ID
     */
    private Integer id;

    /**
     * 1-男，2-女
     */
    private String sex;

    /**
     * 昵称
     */
    private String nickname;

    /**
     * 手机号
     */
    private String mobile;


    /**
     * 头像
     */
    private String headimgurl;

    /**
     * 个人签名
     */
    private String intro;
    /**
     * 0-普通用户，1-达人，2-老师
     */
    private String expert;
    /**
     * 0-普通用户，1-教师，2-机构
     */
    private String role;
    /**
     * 专辑数目
     */
    private Integer courseNum;

    /**
     * 点评数目
     */
    private Integer homeWorkNum;

    /**
     * 购买的课程
     */
    private Integer favoriteNum;

    /**
     * 粉丝数量
     */
    private Integer fansNum;

    /**
     * 被赞数目
     */
    private Integer starNum;

    /**
     * 擅长技能成语形式
     */
    private String userSkilled;

    /**
     * 完善度
     */
    private String userPerfect;

    /**
     * 新的粉丝个数
     */
    private Integer newFansCount;

    /**
     * 新的消息数
     */
    private Integer newMessageCount;

    /**
     * 复习课程个数
     */
    private String reviewCourseCount;

    /**
     * 达人类型
     */
    private String expertType;

    /**
     * 是否音乐主持人
     */
    private String moderator;

    /**
     * 主持频道code
     */
    private String plate;

    /**
     * role and expert both use 0 for an ordinary user but differ at the other codes: 1 means
     * teacher in role and master in expert, and 2 means institution in role and teacher in expert.
     */
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * The count comes back as a String, so parse it before doing arithmetic; for example, "3"
     * becomes 3 through Integer.parseInt.
     */
    public String getReviewCourseCount() {
        return reviewCourseCount;
    }

    public void setReviewCourseCount(String reviewCourseCount) {
        this.reviewCourseCount = reviewCourseCount;
    }

    /**
     * Integer rather than int, so an id that has never been set reads as null instead of 0.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getExpert() {
        return expert;
    }

    public void setExpert(String expert) {
        this.expert = expert;
    }

    /**
     * courseNum, homeWorkNum, favoriteNum, fansNum and starNum are all Integer, so check for null
     * before unboxing any of them.
     */
    public Integer getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(Integer courseNum) {
        this.courseNum = courseNum;
    }

    public Integer getHomeWorkNum() {
        return homeWorkNum;
    }

    public void setHomeWorkNum(Integer homeWorkNum) {
        this.homeWorkNum = homeWorkNum;
    }

    public Integer getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(Integer favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public Integer getFansNum() {
        return fansNum;
    }

    public void setFansNum(Integer fansNum) {
        this.fansNum = fansNum;
    }

    public Integer getStarNum() {
        return starNum;
    }

    public void setStarNum(Integer starNum) {
        this.starNum = starNum;
    }

    public String getUserSkilled() {
        return userSkilled;
    }

    public void setUserSkilled(String userSkilled) {
        this.userSkilled = userSkilled;
    }

    /**
     * The completeness figure is stored as an unparsed String.
     */
    public String getUserPerfect() {
        return userPerfect;
    }

    public void setUserPerfect(String userPerfect) {
        this.userPerfect = userPerfect;
    }

    /**
     * Both new-item counters are Integer, so a null value means no value was set, which is not the
     * same as zero.
     */
    public Integer getNewFansCount() {
        return newFansCount;
    }

    public void setNewFansCount(Integer newFansCount) {
        this.newFansCount = newFansCount;
    }

    public Integer getNewMessageCount() {
        return newMessageCount;
    }

    public void setNewMessageCount(Integer newMessageCount) {
        this.newMessageCount = newMessageCount;
    }

    /**
     * The expert type is a String code, unlike the int constants declared at the top.
     */
    public String getExpertType() {
        return expertType;
    }

    public void setExpertType(String expertType) {
        this.expertType = expertType;
    }

    /**
     * The moderator flag is a String, not a boolean, and this class fixes no set of values for it.
     */
    public String getModerator() {
        return moderator;
    }

    public void setModerator(String moderator) {
        this.moderator = moderator;
    }

    /**
     * plate is stored independently of moderator, and nothing in this class ties the two together.
     */
    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }
}
