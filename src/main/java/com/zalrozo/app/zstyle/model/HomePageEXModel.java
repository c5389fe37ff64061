/*
 * Holds one feed item as a flat set of fields: ids for the item, its user, a second op-prefixed
 * user and a course; counters for likes, comments, shares, views and course count; display text
 * and image links; and organisation code and name in two spellings. Every numeric field is an
 * Integer, so any of them may be null when unset. The accessors do no validation or conversion, so
 * the meaning of each code is set wholly by whoever fills and reads the object.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 首页信息流
 */
public class HomePageEXModel {
    private Integer id;
    private Integer uid;
    /**
     * opUid, opNickname, opHeadimgurl and opExpert form a second person group beside uid,
     * nickname, headimgurl and expert. The two groups are independent fields, so filling one does
     * not fill the other.
     */
    private Integer opUid;
    private Integer courseId;
    // 1 - 5
    private Integer dataType;
    /**
     * This is an Integer here, while the field of the same name on FansModel is an int, so passing
     * this value to that setter unboxes it and throws NullPointerException when it is null.
     */
    private Integer isAttention;
    private Integer isLike;
    /**
     * The counters are Integer, and values from -128 to 127 come from Integer's cache, so a == b
     * may hold for 100 yet fail for 1000 even when the values are equal. Compare them with equals.
     */
    private Integer likes;
    private Integer comments;
    private Integer shareCount;
    private Integer views;
    private Integer courseCount;
    private Integer listen;
    private Integer vip;
    private Integer price;
    private String city;
    // 201,202...
    private String type;
    private String title;
    private String intro;
    private String imgurl;
    private String headimgurl;
    private String nickname;
    /**
     * The creation time is kept as raw text and never parsed here, so its format is whatever the
     * filler supplies.
     */
    private String createTime;
    private String expert;
    private String expertType;
    private String opExpert;
    private String opNickname;
    private String opHeadimgurl;
    private String otherimg;
    private String courseCover;
    private String courseTitle;
    private String logo;
    private String status;
    /**
     * orgCode, orgName, org_code and org_name are four separate fields with separate accessors.
     * Setting one spelling leaves the other null, so a reader has to check the one that was
     * filled.
     */
    private String orgCode;
    private String orgName;
    private String org_code;
    private String org_name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public Integer getOpUid() {
        return opUid;
    }

    public void setOpUid(Integer opUid) {
        this.opUid = opUid;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public Integer getDataType() {
        return dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    public Integer getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(Integer isAttention) {
        this.isAttention = isAttention;
    }

    public Integer getIsLike() {
        return isLike;
    }

    public void setIsLike(Integer isLike) {
        this.isLike = isLike;
    }

    public Integer getLikes() {
        return likes;
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    public Integer getComments() {
        return comments;
    }

    public void setComments(Integer comments) {
        this.comments = comments;
    }

    public Integer getShareCount() {
        return shareCount;
    }

    public void setShareCount(Integer shareCount) {
        this.shareCount = shareCount;
    }

    public Integer getViews() {
        return views;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    public Integer getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(Integer courseCount) {
        this.courseCount = courseCount;
    }

    public Integer getListen() {
        return listen;
    }

    public void setListen(Integer listen) {
        this.listen = listen;
    }

    public Integer getVip() {
        return vip;
    }

    public void setVip(Integer vip) {
        this.vip = vip;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public String getOpExpert() {
        return opExpert;
    }

    public void setOpExpert(String opExpert) {
        this.opExpert = opExpert;
    }

    public String getOpNickname() {
        return opNickname;
    }

    public void setOpNickname(String opNickname) {
        this.opNickname = opNickname;
    }

    public String getOpHeadimgurl() {
        return opHeadimgurl;
    }

    public void setOpHeadimgurl(String opHeadimgurl) {
        this.opHeadimgurl = opHeadimgurl;
    }

    public String getOtherimg() {
        return otherimg;
    }

    public void setOtherimg(String otherimg) {
        this.otherimg = otherimg;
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrg_code() {
        return org_code;
    }

    public void setOrg_code(String org_code) {
        this.org_code = org_code;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }
}
