/*
 * Holds one user profile for display: id, counts of courses, fans, stars and homework, nickname,
 * avatar address, skill area, intro, sex, a follow flag, two expert fields and a list of recent
 * courses. Values go in through the no-argument constructor plus setters or through the
 * eleven-argument constructor, and every getter returns the stored value as is. Because the type
 * is Serializable, writing it out also needs the list and each LastCourseModel in it to be
 * serializable.
 */
package com.zalrozo.app.model;

import com.zalrozo.app.zstyle.model.LastCourseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 达人 model
 */
public class ModelStickUser implements Serializable {
    /**
     * Fixed so that serialized copies stay readable by this class after compatible field changes;
     * changing the number makes existing serialized data fail to load.
     */
    private static final long serialVersionUID = 3072079199457444993L;
    /**
     * expertType对象属性
     */
    private String expertType;
    /**
     * 作业数量
     */
    private Integer homeworkNum;
    /**
     * 最近上过课程的列表
     */
    private List<LastCourseModel> lastCourses;
	/**
	 * 达人简介
	 */
	private String intro;
	
	// 达人id
	private int id;
	//发布课程数量
	private int courseNum;
	//粉丝数量
	private int fansNum;
	//点赞数量
	private int starNum;
	//昵称
	private String nickname;
	//头像地址
	private String headimgurl;
	// 用户等级
	private String expert;
	
	// 擅长领地
	private String userSkilled;
	
	// 是否关注
	private int isAttention;
	
	/**
	 * Values for isAttention, which is a plain int, so nothing stops other numbers from being
	 * stored there.
	 */
	public static final int ATTENT_YES = 1;
	public static final int ATTENT_NO = 0;
	
	/**
	 * String values for the expert field; since expert is a String, matching them needs equals
	 * rather than ==.
	 */
	public static final String EXPERT_YES = "1";
	public static final String EXPERT_NO = "0";

	private String sex;

	/**
	 * Returns null until set, unlike the int counters, which start at 0.
	 */
	public Integer getHomeworkNum() {
		return homeworkNum;
	}

	public void setHomeworkNum(Integer homeworkNum) {
		this.homeworkNum = homeworkNum;
	}

	/**
	 * Returns the held list itself, so changes the caller makes to it show up in this object.
	 */
	public List<LastCourseModel> getLastCourses() {
		return lastCourses;
	}

	public void setLastCourses(List<LastCourseModel> lastCourses) {
		this.lastCourses = lastCourses;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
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

	public int getStarNum() {
		return starNum;
	}

	public void setStarNum(int starNum) {
		this.starNum = starNum;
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

	public String getUserSkilled() {
		return userSkilled;
	}

	public void setUserSkilled(String userSkilled) {
		this.userSkilled = userSkilled;
	}

	public int getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(int isAttention) {
		this.isAttention = isAttention;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public ModelStickUser(){}

	/**
	 * Sets eleven fields; expertType, homeworkNum and lastCourses stay null and must be filled
	 * through their setters.
	 */
	public ModelStickUser(int id, int courseNum, int fansNum, int starNum,
			String nickname, String headimgurl, String expert,
			String userSkilled, String intro,int isAttention, String sex) {
		super();
		this.id = id;
		this.courseNum = courseNum;
		this.fansNum = fansNum;
		this.starNum = starNum;
		this.nickname = nickname;
		this.headimgurl = headimgurl;
		this.expert = expert;
		this.userSkilled = userSkilled;
		this.intro = intro;
		this.isAttention = isAttention;
		this.sex = sex;
	}

	@Override
	public String toString() {
		// Leaves out expertType, homeworkNum and lastCourses, so two objects that differ only
		// there print alike.
		return "ModelStickUser [id=" + id + ", courseNum=" + courseNum
				+ ", fansNum=" + fansNum + ", starNum=" + starNum
				+ ", nickname=" + nickname + ", headimgurl=" + headimgurl
				+ ", expert=" + expert + ", userSkilled=" + userSkilled
				+ ", intro=" + intro + ", isAttention=" + isAttention
				+ ", sex=" + sex + "]";
	}


	/**
	 * 获取expertType
	 *
	 * @return 返回 expertType
	 */
	public String getExpertType() {
		return expertType;
	}

	/**
	 * 设置 expertType
	 *
	 * @param expertType
	 *            expertType
	 */
	public void setExpertType(String expertType) {
		this.expertType = expertType;
	}
}
