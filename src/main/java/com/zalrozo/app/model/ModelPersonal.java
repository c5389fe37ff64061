package com.zalrozo.app.model;

import java.io.Serializable;

/**
 * 个人资料实体类
 *
 */
public class ModelPersonal implements Serializable {
    /**
     * Fixed id so serialized copies still read back after compatible field changes. Change it only
     * when old copies must be refused.
     */
    private static final long serialVersionUID = -4812223054615770837L;
    // 用户id
    private int id;
    // 慕课
    private int courseNum;
    // 作业
    private int homeWorkNum;
    // 收藏
    private int favoriteNum;
    // 粉丝
    private int fansNum;

    // 偶像数
    private int starNum;
    // 用户性别
    private String sex;

    // 用户昵称
    private String nickname;
    // 用户手机号
    private String mobile;
    // 用户头像
    private String headimgurl;
    // 用户自我简介
    private String intro;
    // 牛人状态
    private String expert;
    // 牛人专长
    private String userSkilled;
    // 感谢凡人追帖
    private String userPerfect;
    // 新粉丝数
    private int newFansCount;
    // 新消息条数
    private int newMessageCount;
    // 是否关注
    private int isAttention;
    // 环信id
    private String imuname;
    // 牛人类型
    private String expertType;

    public String getImuname() {
        return imuname;
    }

    public void setImuname(String imuname) {
        this.imuname = imuname;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(int courseNum) {
        this.courseNum = courseNum;
    }

    public int getHomeWorkNum() {
        return homeWorkNum;
    }

    public void setHomeWorkNum(int homeWorkNum) {
        this.homeWorkNum = homeWorkNum;
    }

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(int favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getStarNum() {
        return starNum;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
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

    public String getUserSkilled() {
        return userSkilled;
    }

    public void setUserSkilled(String userSkilled) {
        this.userSkilled = userSkilled;
    }

    public String getUserPerfect() {
        return userPerfect;
    }

    public void setUserPerfect(String userPerfect) {
        this.userPerfect = userPerfect;
    }

    /**
     * Kept as an int rather than a boolean. This class puts no limit on its range.
     */
    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    public int getNewFansCount() {
        return newFansCount;
    }

    public void setNewFansCount(int newFansCount) {
        this.newFansCount = newFansCount;
    }

    public int getNewMessageCount() {
        return newMessageCount;
    }

    public void setNewMessageCount(int newMessageCount) {
        this.newMessageCount = newMessageCount;
    }

    /**
     * Does not set imuname or expertType. Both stay null unless their setters are called.
     */
    public ModelPersonal(int id, int courseNum, int homeWorkNum, int favoriteNum, int fansNum, int starNum, String sex, String nickname, String mobile,
            String headimgurl, String intro, String expert, String userSkilled, String userPerfect, int newFansCount, int newMessageCount, int isAttention) {
        super();
        this.id = id;
        this.courseNum = courseNum;
        this.homeWorkNum = homeWorkNum;
        this.favoriteNum = favoriteNum;
        this.fansNum = fansNum;
        this.starNum = starNum;
        this.sex = sex;
        this.nickname = nickname;
        this.mobile = mobile;
        this.headimgurl = headimgurl;
        this.intro = intro;
        this.expert = expert;
        this.userSkilled = userSkilled;
        this.userPerfect = userPerfect;
        this.newFansCount = newFansCount;
        this.newMessageCount = newMessageCount;
        this.isAttention = isAttention;
    }

    /**
     * Leaves all fields at their defaults. The conversation list fills an instance from a request
     * reply and stores it as a view tag for the chat screen.
     */
    public ModelPersonal() {

    }

    @Override
    public String toString() {
        // Leaves out imuname and expertType, so those two never appear in log output.
        return "ModelPersonal [id=" + id + ", courseNum=" + courseNum + ", homeWorkNum=" + homeWorkNum + ", favoriteNum=" + favoriteNum + ", fansNum="
                + fansNum + ", starNum=" + starNum + ", sex=" + sex + ", nickname=" + nickname + ", mobile=" + mobile + ", headimgurl=" + headimgurl
                + ", intro=" + intro + ", expert=" + expert + ", userSkilled=" + userSkilled + ", userPerfect=" + userPerfect + ", newFansCount=" + newFansCount
                + ", newMessageCount=" + newMessageCount + ", isAttention=" + isAttention + "]";
    }

    public String getExpertType() {
        return expertType;
    }

    public void setExpertType(String expertType) {
        this.expertType = expertType;
    }

}
