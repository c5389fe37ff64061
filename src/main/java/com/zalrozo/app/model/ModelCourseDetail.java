/*
 * Holds the full detail of one course as a mutable bean. It carries counters, author fields,
 * viewer flags, price and video text, and nested lists of effects, materials, tools, steps,
 * homeworks, likes and comments. It has no logic: each getter returns the stored field and each
 * setter replaces it. Callers fill it either through the long constructor or field by field.
 * Because it is Serializable, serializing it also writes every nested list, so their element types
 * must be serializable too.
 */
package com.zalrozo.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 课程详情
 */
public class ModelCourseDetail implements Serializable {
    /**
     * Keeping this at 1L means adding or removing fields does not change the stream version, so
     * older serialized objects still read back, with missing fields left at 0 or null.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private int courseNum;
    private int fansNum;
    // 难度
    private int complexity;
    // 用时
    private int spend;
    /**
     * Counters such as views, comments, likes and favorites are plain ints with no bound checks,
     * and nothing here keeps them equal to the sizes of the userlikes or usercomments lists.
     */
    private int views;
    private int comments;
    private int likes;
    private int favorites;
    private int essence;
    private int hot;
    private int top;
    private int uid;
    private int categoryId;
    private int homeWorkNum;
    /**
     * isAttention, hasLike, hasFavorite and isBuy are int flags, not booleans, and this class
     * gives no meaning to any particular value.
     */
    private int isAttention;
    private int hasLike;
    private int hasFavorite;
    private int isBuy;
    /**
     * The only boxed number field: it stays null until set, so unboxing getAgeLevel() into an int
     * throws NullPointerException.
     */
    private Integer ageLevel;
    private String title;
    private String intro;
    private String imgurl;
    private String nickname;
    private String headimgurl;
    private String attention;
    private String expert;
    // 作者简介
    private String uIntro;
    /**
     * categoryName is set only through its setter and is not checked against categoryId.
     */
    private String categoryName;
    // 1: 打赏
    private String isReward;
    /**
     * Price is held as text, so any arithmetic needs the caller to parse it, and a null or
     * non-numeric value fails there, not here.
     */
    private String price;
    private String videourl;
    private String courseType;
    private String expertType;
    /**
     * The list fields hold the exact references passed in; getters and setters neither copy nor
     * wrap them, so edits through a returned list show up in this object.
     */
    private List<ModelEffects> effects;
    private List<ModelMaterialTool> materials;
    /**
     * materials and tools share the ModelMaterialTool element type, so only the field they sit in
     * tells them apart.
     */
    private List<ModelMaterialTool> tools;
    private List<ModelStep> steps;
    /**
     * homeworks is not a constructor parameter, so it stays null until setHomeworks is called, and
     * code iterating it must allow for null.
     */
    private List<ModelHomework> homeworks;
    private List<ModelUserlike> userlikes;
    private List<ModelUserComment> usercomments;

    /**
     * Leaves every int at 0 and every String, Integer and List at null, for code that fills the
     * object through setters.
     */
    public ModelCourseDetail() {
    }

    /**
     * Assigns 29 of the 41 fields. homeWorkNum, hasFavorite, isBuy, ageLevel, uIntro,
     * categoryName, isReward, price, videourl, courseType, expertType and homeworks are not
     * parameters and keep their defaults. Many adjacent int parameters share one type, so swapping
     * two arguments compiles silently. Also, top, uid and categoryId come after the string
     * parameters rather than with the other counters.
     */
    public ModelCourseDetail(int id, int courseNum, int fansNum, int complexity, int spend,
            int views, int comments, int likes, int favorites, int essence, int hot, String title,
            String intro, String imgurl, String nickname, String headimgurl, String attention,
            String expert, int top, int uid, int categoryId, int isAttention, int hasLike,
            List<ModelEffects> effects, List<ModelMaterialTool> materials,
            List<ModelMaterialTool> tools, List<ModelStep> steps, List<ModelUserlike> userlikes,
            List<ModelUserComment> usercomments) {
        this.id = id;
        this.courseNum = courseNum;
        this.fansNum = fansNum;
        this.complexity = complexity;
        this.spend = spend;
        this.views = views;
        this.comments = comments;
        this.likes = likes;
        this.favorites = favorites;
        this.essence = essence;
        this.hot = hot;
        this.title = title;
        this.intro = intro;
        this.imgurl = imgurl;
        this.nickname = nickname;
        this.headimgurl = headimgurl;
        this.attention = attention;
        this.expert = expert;
        this.top = top;
        this.uid = uid;
        this.categoryId = categoryId;
        this.isAttention = isAttention;
        this.hasLike = hasLike;
        this.effects = effects;
        this.materials = materials;
        this.tools = tools;
        this.steps = steps;
        this.userlikes = userlikes;
        this.usercomments = usercomments;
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

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getComplexity() {
        return complexity;
    }

    public void setComplexity(int complexity) {
        this.complexity = complexity;
    }

    public int getSpend() {
        return spend;
    }

    public void setSpend(int spend) {
        this.spend = spend;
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

    public int getFavorites() {
        return favorites;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }

    public int getEssence() {
        return essence;
    }

    public void setEssence(int essence) {
        this.essence = essence;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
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

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getHomeWorkNum() {
        return homeWorkNum;
    }

    public void setHomeWorkNum(int homeWorkNum) {
        this.homeWorkNum = homeWorkNum;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    public int getHasLike() {
        return hasLike;
    }

    public void setHasLike(int hasLike) {
        this.hasLike = hasLike;
    }

    public int getHasFavorite() {
        return hasFavorite;
    }

    public void setHasFavorite(int hasFavorite) {
        this.hasFavorite = hasFavorite;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    public Integer getAgeLevel() {
        return ageLevel;
    }

    public void setAgeLevel(Integer ageLevel) {
        this.ageLevel = ageLevel;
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

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getExpert() {
        return expert;
    }

    public void setExpert(String expert) {
        this.expert = expert;
    }

    public String getuIntro() {
        return uIntro;
    }

    public void setuIntro(String uIntro) {
        this.uIntro = uIntro;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Returns the flag as text, so a check for the value 1 must compare strings, for example
     * "1".equals(getIsReward()), not an int.
     */
    public String getIsReward() {
        return isReward;
    }

    public void setIsReward(String isReward) {
        this.isReward = isReward;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getExpertType() {
        return expertType;
    }

    public void setExpertType(String expertType) {
        this.expertType = expertType;
    }

    /**
     * Returns the live list or null; nothing here replaces a missing list with an empty one.
     */
    public List<ModelEffects> getEffects() {
        return effects;
    }

    public void setEffects(List<ModelEffects> effects) {
        this.effects = effects;
    }

    public List<ModelMaterialTool> getMaterials() {
        return materials;
    }

    public void setMaterials(List<ModelMaterialTool> materials) {
        this.materials = materials;
    }

    public List<ModelMaterialTool> getTools() {
        return tools;
    }

    public void setTools(List<ModelMaterialTool> tools) {
        this.tools = tools;
    }

    public List<ModelStep> getSteps() {
        return steps;
    }

    public void setSteps(List<ModelStep> steps) {
        this.steps = steps;
    }

    public List<ModelHomework> getHomeworks() {
        return homeworks;
    }

    public void setHomeworks(List<ModelHomework> homeworks) {
        this.homeworks = homeworks;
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
