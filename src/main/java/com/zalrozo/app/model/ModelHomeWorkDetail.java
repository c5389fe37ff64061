/*
 * Carries the detail of one posted homework: counters, author fields, share texts, the main image
 * plus a packed string of extra images, and the id, cover and title of its linked course. With no
 * declared constructor, every field starts at 0 or null and is filled through setters. Unlike
 * ModelHomework, the short form kept inside a course detail, it is not Serializable.
 */
package com.zalrozo.app.model;

/**
 * 作品详情
 */
public class ModelHomeWorkDetail {
    private int id;
    /**
     * These counters are plain ints set from outside; nothing here increments them, so a like or
     * comment action has to update the matching field itself.
     */
    private int views;
    private int comments;
    private int likes;
    private int top;
    private int uid;
    private int homeWorkNum;
    private int courseNum;
    /**
     * hasLike and isAttention are int flags whose values this class does not interpret.
     */
    private int hasLike;
    private int isAttention;
    /**
     * courseId, courseCover and courseTitle together describe the course this work is tied to, and
     * no check keeps them consistent with each other.
     */
    private int courseId;
    private String expert;
    private String expertType;
    private String title;
    private String intro;
    // 作者简介
    private String uIntro;
    /**
     * createTime is kept as the text received, with no date parsing or time zone handling here.
     */
    private String createTime;
    /**
     * imgurl holds the main image apart from otherimg, so a full image list needs both fields.
     */
    private String imgurl;
    // 其余图片, 以 ; 分隔
    private String otherimg;
    /**
     * shareUrl, shareTitle and shareDesc are passed through untouched, and nothing here fills a
     * fallback when they are null.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareDesc;
    private String nickname;
    private String headimgurl;
    private String courseCover;
    private String courseTitle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getHomeWorkNum() {
        return homeWorkNum;
    }

    public void setHomeWorkNum(int homeWorkNum) {
        this.homeWorkNum = homeWorkNum;
    }

    public int getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(int courseNum) {
        this.courseNum = courseNum;
    }

    public int getHasLike() {
        return hasLike;
    }

    public void setHasLike(int hasLike) {
        this.hasLike = hasLike;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getExpert() {
        return expert;
    }

    public void setExpert(String expert) {
        this.expert = expert;
    }

    public String getExpertType() {
        return expertType;
    }

    public void setExpertType(String expertType) {
        this.expertType = expertType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getuIntro() {
        return uIntro;
    }

    public void setuIntro(String uIntro) {
        this.uIntro = uIntro;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    /**
     * Returns the packed string as stored. For example "a.jpg;b.jpg" split on ";" gives two paths.
     * A null value must be checked before splitting, and "".split(";") yields one empty element,
     * not zero.
     */
    public String getOtherimg() {
        return otherimg;
    }

    public void setOtherimg(String otherimg) {
        this.otherimg = otherimg;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getCourseCover() {
        return courseCover;
    }

    public void setCourseCover(String courseCover) {
        this.courseCover = courseCover;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }
}
