/*
 * A bean for one feed entry from followed users, holding ids, flags and text fields, a list of
 * StepModel images, and a nested UserComments wrapper whose results list holds CommentModel items.
 * Each accessor returns or stores the reference as given, so lists fetched through getSteps or
 * getUsercomments are shared with the bean. Nothing is computed here; all meaning of type, the
 * flags and the op-prefixed fields comes from the code that reads them.
 */
package com.zalrozo.app.zstyle.model;

import java.util.List;

/**
 * 关注的动态
 */
public class UserDyncModel {
    /**
     * id, uid and opUid are Integer and stay null until set.
     */
    private Integer id;
    private Integer uid;
    /**
     * opUid, opExpert, opNickname and opHeadimgurl mirror uid, expert, nickname and headimgurl
     * under the op prefix, and each is set separately from its counterpart.
     */
    private Integer opUid;
    /**
     * isAttention and isLike are Integer flags rather than booleans; compare them with equals or
     * check for null first, because unboxing a null throws NullPointerException.
     */
    private Integer isAttention;
    private Integer isLike;
    private String type;
    private String title;
    private String intro;
    private String content;
    /**
     * createTime is text and is not parsed here.
     */
    private String createTime;
    private String nickname;
    private String headimgurl;
    private String imgurl;
    private String expert;
    private String expertType;
    private String opExpert;
    private String opNickname;
    private String opHeadimgurl;
    /**
     * otherimg is a single String, separate from the steps list.
     */
    private String otherimg;
    /**
     * May be null or empty, so readers should check before indexing, for example before
     * steps.get(0).
     */
    private List<StepModel> steps;
    /**
     * The comments sit inside UserComments, so reaching them takes getUsercomments().getResults(),
     * and either call may return null.
     */
    private UserComments usercomments;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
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

    public List<StepModel> getSteps() {
        return steps;
    }

    public void setSteps(List<StepModel> steps) {
        this.steps = steps;
    }

    public UserComments getUsercomments() {
        return usercomments;
    }

    public void setUsercomments(UserComments usercomments) {
        this.usercomments = usercomments;
    }

    // 评论 ({results: [...]})
    public static class UserComments {
        /**
         * Holds CommentModel items and stays null until setResults is called.
         */
        private List<CommentModel> results;

        public List<CommentModel> getResults() {
            return results;
        }

        public void setResults(List<CommentModel> results) {
            this.results = results;
        }
    }
}
