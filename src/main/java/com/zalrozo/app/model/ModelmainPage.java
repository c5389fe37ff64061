/*
 * Collects the home page lists: banners, courses, homeworks and users. Each starts as an empty
 * ArrayList, so a getter returns null only if its setter was given null.
 */
package com.zalrozo.app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页数据
 */
public class ModelmainPage {
    private List<ModelBanners> banners = new ArrayList<ModelBanners>();
    private List<ModelCourse> courses = new ArrayList<ModelCourse>();
    private List<ModelHomeworkP> homeworks = new ArrayList<ModelHomeworkP>();
    private List<ModelUser> users = new ArrayList<ModelUser>();

    public List<ModelBanners> getBanners() {
        return banners;
    }

    /**
     * Replaces the list reference rather than copying into it, so later changes to the passed list
     * show through here.
     */
    public void setBanners(List<ModelBanners> banners) {
        this.banners = banners;
    }

    public List<ModelCourse> getCourses() {
        return courses;
    }

    public void setCourses(List<ModelCourse> courses) {
        this.courses = courses;
    }

    public List<ModelHomeworkP> getHomeworks() {
        return homeworks;
    }

    public void setHomeworks(List<ModelHomeworkP> homeworks) {
        this.homeworks = homeworks;
    }

    public List<ModelUser> getUsers() {
        return users;
    }

    public void setUsers(List<ModelUser> users) {
        this.users = users;
    }
}
