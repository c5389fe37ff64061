/*
 * Represents one homework in a list, with counters, viewer flags, author fields, the linked
 * course's cover and title, and embedded lists of likes and comments. It is a plain mutable
 * holder: the long constructor sets most fields at once and setters change single fields. It is
 * not Serializable, so writing it with Java serialization as is throws NotSerializableException.
 */
package com.zalrozo.app.model;

import java.util.List;

/**
 * 作品 (list item)
 */
public class ModelHomeworkP {
    private int id;
    private int uid;
    /**
     * views, likes and comments are counts kept apart from the userlikes and usercomments lists,
     * and nothing keeps a count equal to its list's size.
     */
    private int views;
    private int likes;
    private int comments;
    private int top;
    /**
     * hasLike and isLike are two separate int flags; this class sets them independently and never
     * derives one from the other.
     */
    private int hasLike;
    private int isAttention;
    private int isLike;
    // 图片数量
    private int imgsize;
    // 关联课程id, 0: 无
    private int courseId;
    private String title;
    private String intro;
    private String imgurl;
    private String nickname;
    private String headimgurl;
    /**
     * createTime is kept as the text received, with no date parsing here.
     */
    private String createTime;
    private String expert;
    /**
     * courseCover and courseTitle go with courseId, and no check here keeps them consistent with
     * it.
     */
    private String courseCover;
    private String courseTitle;
    /**
     * Both lists are stored by reference, not copied, so edits to the caller's list show through
     * the getters.
     */
    private List<ModelUserlike> userlikes;
    private List<ModelUserComment> usercomments;

    /**
     * Leaves every int at 0, including courseId, and every reference at null.
     */
    public ModelHomeworkP() {
    }

    /**
     * Sets 21 of the 22 fields. courseId is not a parameter, so objects built here start at 0,
     * which the field comment defines as no linked course, until setCourseId is called.
     * isAttention, isLike and imgsize come last, after the lists, so adjacent int arguments are
     * easy to swap without a compile error.
     */
    public ModelHomeworkP(int id, int uid, int views, int likes, int comments, int top, int hasLike,
            String title, String intro, String imgurl, String nickname, String headimgurl,
            String createTime, String expert, String courseCover, String courseTitle,
            List<ModelUserlike> userlikes, List<ModelUserComment> usercomments, int isAttention,
            int isLike, int imgsize) {
        this.id = id;
        this.uid = uid;
        this.views = views;
        this.likes = likes;
        this.comments = comments;
        this.top = top;
        this.hasLike = hasLike;
        this.title = title;
        this.intro = intro;
        this.imgurl = imgurl;
        this.nickname = nickname;
        this.headimgurl = headimgurl;
        this.createTime = createTime;
        this.expert = expert;
        this.courseCover = courseCover;
        this.courseTitle = courseTitle;
        this.userlikes = userlikes;
        this.usercomments = usercomments;
        this.isAttention = isAttention;
        this.isLike = isLike;
        this.imgsize = imgsize;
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

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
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

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    /**
     * The image count is stored on its own; it is not derived from imgurl, which holds a single
     * string.
     */
    public int getImgsize() {
        return imgsize;
    }

    public void setImgsize(int imgsize) {
        this.imgsize = imgsize;
    }

    /**
     * Returns 0 for a work with no linked course, and for any object built by either constructor
     * until setCourseId runs.
     */
    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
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

    public List<ModelUserlike> getUserlikes() {
        return userlikes;
    }

    public void setUserlikes(List<ModelUserlike> userlikes) {
        this.userlikes = userlikes;
    }

    public List<ModelUserComment> getUsercomments() {
        return usercomments;
    }

    public void setUsercomments(List<ModelUserComment> usercomments) {
        this.usercomments = usercomments;
    }
}
