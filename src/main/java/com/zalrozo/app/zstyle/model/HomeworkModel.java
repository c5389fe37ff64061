/*
 * Data record for one posted work, combining the work itself (counts, title, images, pin flag),
 * its author (nickname, avatar, expert status, fan and upload counts), the viewer's relation to it
 * (liked, following) and its linked course and share texts. Most flags are int codes of 0 or 1,
 * and imgsize encodes the picture count minus one. courseId, courseCount and shareCount are
 * Integer and may be null, while every other number is a primitive int that defaults to 0.
 * Instances come from either the empty constructor plus setters or the positional constructor, and
 * toString prints every field except shareCount.
 */
package com.zalrozo.app.zstyle.model;

import java.util.List;

/**
 * @Description:作品model类
 */
public class HomeworkModel {
    /**
     * 作品Id
     */
    private int id;
    /**
     * 查看次数
     */
    private int views;
    /**
     * 点评次数
     */
    private int comments;
    /**
     * 喜欢次数
     */
    private int likes;

    /**
     * 是否置顶：1-置顶
     */
    private int top;

    /**
     * 作者用户Id
     */
     private int uid;

    /**
     *作品标题
     */
    private String title;

    /**
     * 作品描述/介绍
     */
    private String intro;

    /**
     * 作品图片地址
     */
    private String imgurl;

    /**
     * 昵称
     */
    private String nickname;

    /**
     * 头像地址
     */
    private String headimgurl;

    /**
     * 时间
     */
    private String createTime;

    /**
     * 是否是达人
     */
    private String expert;

    /**
     * 用户有没有赞过，0：没有，1：点过赞
     */
    private int hasLike;

    /**
     * 用户有没有关注，0：没有，1：关注
     */
    private int isAttention;

    /**
     * 用户是否对该作品喜欢，1：喜欢 ，0：不喜欢
     */
    private int isLike;

    /**
     * 作品图片数量 传0：1张，1：2张，2：3张
     */
    private int imgsize;

    /**
     * 达人类型：1 教师 2 机构
     */
    private String expertType;

    /**
     * 他上传的作业数
     */
    private int homeworkNum;

    /**
     * 作品多个图片的集合
     */
    private List<String> imgs;

    /**
     * 用户的粉丝数量
     */
    private int fansNum;

    /**
     * 分享标题
     */
    private String shareTitle;

    /**
     * 分享链接
     */
    private String shareUrl;

    /**
     * 分享描述
     */
    private String shareDesc;

    /**
     * 对应当前作品关联上传的课程Id
     */
    private Integer courseId;

    /**
     *当前作品关联上传的课程一张图片
     */
    private String courseCover;

    /**
     * 当前作品关联上传的课程标题
     */
    private String courseTitle;

    /**
     * 当前作品关联上传的课程节数
     */
    private Integer courseCount;

    /**
     * 所上传的作业中来自于Courses中的个数
     */
    private int courseNum;

    /**
     * 该作品喜爱程度
     */
    private int favorites;

    /**
     * 该作品分享数
     */
    private Integer shareCount;

    /**
     * Leaves every int at 0 and every reference, including imgs and the Integer course fields, at
     * null until the setters are called.
     */
    public HomeworkModel() {
    }

    /**
     * Positional constructor that sets every field except shareCount, which only setShareCount
     * assigns. The parameter order does not follow the field order: courseNum comes right after
     * shareTitle and before shareUrl, and favorites comes last, so positional callers have to
     * follow this signature rather than the declarations.
     */
    public HomeworkModel(int id, int views, int comments, int likes, int top, int uid, String title,
                         String intro, String imgurl, String nickname, String headimgurl, String createTime,
                         String expert, int hasLike, int isAttention, int isLike, int imgsize,
                         String expertType, int homeworkNum, List<String> imgs, int fansNum, String shareTitle,
                         int courseNum, String shareUrl, String shareDesc, Integer courseId, String courseCover,
                         String courseTitle, Integer courseCount, int favorites) {
        this.id = id;
        this.views = views;
        this.comments = comments;
        this.likes = likes;
        this.top = top;
        this.uid = uid;
        this.title = title;
        this.intro = intro;
        this.imgurl = imgurl;
        this.nickname = nickname;
        this.headimgurl = headimgurl;
        this.createTime = createTime;
        this.expert = expert;
        this.hasLike = hasLike;
        this.isAttention = isAttention;
        this.isLike = isLike;
        this.imgsize = imgsize;
        this.expertType = expertType;
        this.homeworkNum = homeworkNum;
        // Stores the caller's list reference, so adding to that list afterwards changes this
        // work's image set.
        this.imgs = imgs;
        this.fansNum = fansNum;
        this.shareTitle = shareTitle;
        // courseNum is assigned here, out of field order, to match its position in the parameter
        // list.
        this.courseNum = courseNum;
        this.shareUrl = shareUrl;
        this.shareDesc = shareDesc;
        // courseId and courseCount are boxed and may be passed as null when a work has no linked
        // course.
        this.courseId = courseId;
        this.courseCover = courseCover;
        this.courseTitle = courseTitle;
        this.courseCount = courseCount;
        this.favorites = favorites;
    }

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

    /**
     * A value of 1 marks the work as pinned; any other value is treated as not pinned by the code
     * 1 alone.
     */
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

    /**
     * hasLike and isLike are separate 0/1 codes for the viewer (has liked versus likes this work),
     * and isAttention is a third 0/1 code for following the author.
     */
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
     * The picture count is imgsize plus one: a stored 0 means one image and a stored 2 means three
     * images. Compare with getImgs().size() when both are filled.
     */
    public int getImgsize() {
        return imgsize;
    }

    public void setImgsize(int imgsize) {
        this.imgsize = imgsize;
    }

    public String getExpertType() {
        return expertType;
    }

    public void setExpertType(String expertType) {
        this.expertType = expertType;
    }

    /**
     * homeworkNum counts all of the author's uploads, while courseNum counts only the part that
     * comes from courses, so courseNum is at most homeworkNum when both are set.
     */
    public int getHomeworkNum() {
        return homeworkNum;
    }

    public void setHomeworkNum(int homeworkNum) {
        this.homeworkNum = homeworkNum;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this object.
     */
    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public int getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(int courseNum) {
        this.courseNum = courseNum;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    /**
     * Returns null when the work is not linked to a course, so unbox only after checking.
     */
    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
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

    /**
     * Nullable Integer, so check it before using it as an int.
     */
    public Integer getCourseCount() {
        return courseCount;
    }

    public int getFavorites() {
        return favorites;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }

    /**
     * Setter for courseCount; it sits after the favorites accessors rather than next to its
     * getter.
     */
    public void setCourseCount(Integer courseCount) {
        this.courseCount = courseCount;
    }

    @Override
    public String toString() {
        // String fields are printed inside single quotes, so a null title appears as title='null'.
        // shareCount is absent from this output, so use getShareCount to inspect it.
        return "HomeworkModel{" +
                "id=" + id +
                ", views=" + views +
                ", comments=" + comments +
                ", likes=" + likes +
                ", top=" + top +
                ", uid=" + uid +
                ", title='" + title + '\'' +
                ", intro='" + intro + '\'' +
                ", imgurl='" + imgurl + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", createTime='" + createTime + '\'' +
                ", expert='" + expert + '\'' +
                ", hasLike=" + hasLike +
                ", isAttention=" + isAttention +
                ", isLike=" + isLike +
                ", imgsize=" + imgsize +
                ", expertType='" + expertType + '\'' +
                ", homeworkNum=" + homeworkNum +
                ", imgs=" + imgs +
                ", fansNum=" + fansNum +
                ", shareTitle='" + shareTitle + '\'' +
                ", courseNum=" + courseNum +
                ", shareUrl='" + shareUrl + '\'' +
                ", shareDesc='" + shareDesc + '\'' +
                ", courseId=" + courseId +
                ", courseCover='" + courseCover + '\'' +
                ", courseTitle='" + courseTitle + '\'' +
                ", courseCount=" + courseCount +
                ", favorites=" + favorites +
                '}';
    }

    /**
     * Nullable because it is declared as Integer and is not set by either constructor.
     */
    public Integer getShareCount() {
        return shareCount;
    }

    public void setShareCount(Integer shareCount) {
        this.shareCount = shareCount;
    }
}
