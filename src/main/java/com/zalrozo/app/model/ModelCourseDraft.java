package com.zalrozo.app.model;

import java.io.Serializable;

/**
 * 草稿箱课程 实例类
 */
public class ModelCourseDraft implements Serializable {

    /*
     * 唯一索引
     */
    private int id;

    /*
     * 复杂程度
     */
    private int complexity;

    /*
     * 花费
     */
    private int spend;

    /*
     * 分类一级id
     */
    private int category;

    /*
     * 功能 多选逗号分隔
     */
    private String effects;

    /*
     * 课程标题
     */
    private String title;

    /*
     * 课程简介
     */
    private String intro;

    /*
     * 注意事项
     */
    private String attention;

    /*
     * 封面图
     */
    private String imgurl;

    /*
     * 其他封面
     */
    private String imgurls;

    /*
     * 材料
     */
    private String materials_name;

    /*
     * 材料备注
     */
    private String materials_remark;

    /*
     * 工具名称
     */
    private String tools_name;

    /*
     * 工具名称备注
     */
    private String tools_remark;

    /*
     * 步骤标题
     */
    private String steps_title;

    /*
     * 步骤描述
     */
    private String steps_intro;

    /*
     * 步骤封面 多张以逗号隔开
     */
    private String steps_imgurl;

    /*
     * 步骤多图
     */
    private String steps_imgurls;

    /*
     * 时间
     */
    private String time;

    // 分类名称
    private String categoryName;

    // 功能名称
    private String effectsName;

    // 用户id
    private int userId;

    // 年龄段
    private Integer ageLevel;

    /**
     * Integer rather than int, like ageLevel, so null can mean unset, separate from 0.
     */
    private Integer courseType;

    private String videourl;

    private String localvideourl;

    /**
     * Kept as text, with no numeric parsing in this class.
     */
    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Integer getAgeLevel() {
        return ageLevel;
    }

    public void setAgeLevel(Integer ageLevel) {
        this.ageLevel = ageLevel;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getEffectsName() {
        return effectsName;
    }

    public void setEffectsName(String effectsName) {
        this.effectsName = effectsName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getEffects() {
        return effects;
    }

    public void setEffects(String effects) {
        this.effects = effects;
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

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getMaterials_name() {
        return materials_name;
    }

    public void setMaterials_name(String materials_name) {
        this.materials_name = materials_name;
    }

    public String getMaterials_remark() {
        return materials_remark;
    }

    public void setMaterials_remark(String materials_remark) {
        this.materials_remark = materials_remark;
    }

    public String getTools_name() {
        return tools_name;
    }

    public void setTools_name(String tools_name) {
        this.tools_name = tools_name;
    }

    public String getTools_remark() {
        return tools_remark;
    }

    public void setTools_remark(String tools_remark) {
        this.tools_remark = tools_remark;
    }

    public String getSteps_title() {
        return steps_title;
    }

    public void setSteps_title(String steps_title) {
        this.steps_title = steps_title;
    }

    public String getSteps_intro() {
        return steps_intro;
    }

    public void setSteps_intro(String steps_intro) {
        this.steps_intro = steps_intro;
    }

    public String getSteps_imgurl() {
        return steps_imgurl;
    }

    public void setSteps_imgurl(String steps_imgurl) {
        this.steps_imgurl = steps_imgurl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getImgurls() {
        return imgurls;
    }

    public void setImgurls(String imgurls) {
        this.imgurls = imgurls;
    }

    public String getSteps_imgurls() {
        return steps_imgurls;
    }

    public void setSteps_imgurls(String steps_imgurls) {
        this.steps_imgurls = steps_imgurls;
    }

    /**
     * Sets the first 22 fields only. ageLevel, courseType, videourl, localvideourl and price stay
     * null and must be set through their setters.
     */
    public ModelCourseDraft(int id, int complexity, int spend, int category, String effects, String title, String intro, String attention, String imgurl,
            String imgurls, String materials_name, String materials_remark, String tools_name, String tools_remark, String steps_title, String steps_intro,
            String steps_imgurl, String steps_imgurls, String time, String cateGoryName, String effectsName, int userId) {
        super();
        // No serialVersionUID is declared, so Java derives one from the class shape. Adding,
        // removing or retyping a field changes it, and copies serialized before the change then
        // fail to read back.
        this.id = id;
        this.complexity = complexity;
        this.spend = spend;
        this.category = category;
        this.effects = effects;
        this.title = title;
        this.intro = intro;
        this.attention = attention;
        this.imgurl = imgurl;
        this.imgurls = imgurls;
        this.materials_name = materials_name;
        this.materials_remark = materials_remark;
        this.tools_name = tools_name;
        this.tools_remark = tools_remark;
        this.steps_title = steps_title;
        this.steps_intro = steps_intro;
        this.steps_imgurl = steps_imgurl;
        this.steps_imgurls = steps_imgurls;
        this.time = time;
        // The parameter is spelled cateGoryName but fills categoryName.
        categoryName = cateGoryName;
        this.effectsName = effectsName;
        this.userId = userId;
    }

    /**
     * Leaves every field at its default: 0 for ints, null for objects. Callers fill it through the
     * setters.
     */
    public ModelCourseDraft() {

    }

    @Override
    public String toString() {
        // Lists every field, including those the full constructor leaves unset, so null values
        // show as "null".
        return "ModelCourseDraft{id=" + id + ", complexity=" + complexity + ", spend=" + spend + ", category=" + category + ", effects='" + effects
                + "', title='" + title + "', intro='" + intro + "', attention='" + attention + "', imgurl='" + imgurl + "', imgurls='" + imgurls
                + "', materials_name='" + materials_name + "', materials_remark='" + materials_remark + "', tools_name='" + tools_name + "', tools_remark='"
                + tools_remark + "', steps_title='" + steps_title + "', steps_intro='" + steps_intro + "', steps_imgurl='" + steps_imgurl
                + "', steps_imgurls='" + steps_imgurls + "', time='" + time + "', categoryName='" + categoryName + "', effectsName='" + effectsName
                + "', userId=" + userId + ", ageLevel=" + ageLevel + ", courseType=" + courseType + ", videourl='" + videourl + "', localvideourl='"
                + localvideourl + "', price='" + price + "'}";
    }

    public Integer getCourseType() {
        return courseType;
    }

    public void setCourseType(Integer courseType) {
        this.courseType = courseType;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getLocalvideourl() {
        return localvideourl;
    }

    public void setLocalvideourl(String localvideourl) {
        this.localvideourl = localvideourl;
    }

}
