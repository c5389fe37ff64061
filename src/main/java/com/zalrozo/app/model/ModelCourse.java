/*
 * Plain data holder for a course as shown in lists, covering the author, counters, follow and like
 * state, price, age level and rank. Unset int fields default to 0, while the Integer fields
 * (isLike, price, ageLevel, stepNum) stay null, so a missing value can be told apart from zero.
 * Unlike ModelBanners it is not Serializable. BusinessCourse caches only id, expert, courseNum,
 * fansNum, imgurl, headimgurl, nickname and intro.
 */
package com.zalrozo.app.model;

/**
 * 课程 (list item)
 */
public class ModelCourse {
    /**
     * Stored as the id column of db_course when courses are cached.
     */
    private int id;
    // 作者id
    private int uid;
    private String title;
    private String intro;
    private String imgurl;
    private String createTime;
    private String nickname;
    private String headimgurl;
    // 0: 普通用户, 1: 达人
    private String expert;
    private String expertType;
    // 0 / 1 / 2 / 9
    private String status;
    // 201: 视频
    private String courseType;
    private String videourl;
    private int views;
    private int likes;
    private int comments;
    private int favorites;
    /**
     * courseNum and fansNum are the only counters BusinessCourse caches; views, likes, comments
     * and favorites come back as 0 from the cache.
     */
    private int courseNum;
    private int fansNum;
    // 0: 未关注, 1: 已关注
    private int isAttention;
    // 1: 已点赞
    private Integer isLike;
    /**
     * An Integer here, while ModelCourseDraft keeps its price as a string column.
     */
    private Integer price;
    // 1 / 2 / 3
    private Integer ageLevel;
    /**
     * Null until set; the constructor does not fill it.
     */
    private Integer stepNum;
    // 1: A级, 2: B级, 3: C级
    private int rank;
    private String categoryName;
    private String effectName;

    public ModelCourse() {
    }

    /**
     * Argument order differs from field order: title comes before uid, and views through fansNum
     * come right after imgurl, so check positions when calling. courseType, videourl, expertType,
     * isLike, price, ageLevel, stepNum, categoryName and effectName are left unset and need their
     * setters.
     */
    public ModelCourse(int id, String title, int uid, String intro, String imgurl, int views,
            int likes, int comments, int favorites, int courseNum, int fansNum, String nickname,
            String headimgurl, String expert, String status, String createTime, int isAttention,
            int rank) {
        this.id = id;
        this.title = title;
        this.uid = uid;
        this.intro = intro;
        this.imgurl = imgurl;
        this.views = views;
        this.likes = likes;
        this.comments = comments;
        this.favorites = favorites;
        this.courseNum = courseNum;
        this.fansNum = fansNum;
        this.nickname = nickname;
        this.headimgurl = headimgurl;
        this.expert = expert;
        this.status = status;
        this.createTime = createTime;
        this.isAttention = isAttention;
        this.rank = rank;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getFavorites() {
        return favorites;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }

    public int getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(int courseNum) {
        this.courseNum = courseNum;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    /**
     * May return null; unboxing the result into an int then throws NullPointerException.
     */
    public Integer getIsLike() {
        return isLike;
    }

    public void setIsLike(Integer isLike) {
        this.isLike = isLike;
    }

    /**
     * May return null, so unboxing it has the same risk as getIsLike.
     */
    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    /**
     * Null unless a setter or a response filled it.
     */
    public Integer getAgeLevel() {
        return ageLevel;
    }

    public void setAgeLevel(Integer ageLevel) {
        this.ageLevel = ageLevel;
    }

    public Integer getStepNum() {
        return stepNum;
    }

    public void setStepNum(Integer stepNum) {
        this.stepNum = stepNum;
    }

    /**
     * 0 when never set, which is outside the 1 to 3 range noted on the field.
     */
    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getEffectName() {
        return effectName;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }
}
