/*
 * Serializable set of sharing switches plus related course entries: five boolean channel flags,
 * each true on construction, an id, and a list of ShareCourseModel. A caller disables a channel
 * through its setter. The list is stored by reference and starts as null, and serializing a
 * non-null list requires its elements to be serializable too.
 */
package com.zalrozo.app.zstyle.model;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:分享信息
 */
public class ShareInfoModel implements Serializable{

    private int id;//id
    /**
     * 是否支持微信朋友圈
     */
    private boolean pyq = true;

    /**
     * 是否支持微博分享
     */
    private boolean wb = true;
    /**
     * 是否支持qq好友分享
     */
    private boolean qq = true;
    /**
     * 是否支持微信好友
     */
    private boolean wx = true;
    /**
     * 是否支持qq空间
     */
    private boolean qqkj = true;

    /**
     * Null until setShareCourseModels is called, and the getter returns the same list instance.
     */
    private List<ShareCourseModel> shareCourseModels;

    /**
     * Channel flags default to true, so a new instance allows every channel until a setter turns
     * one off.
     */
    public boolean isPyq() {
        return pyq;
    }

    public void setPyq(boolean pyq) {
        this.pyq = pyq;
    }

    public boolean isWb() {
        return wb;
    }

    public void setWb(boolean wb) {
        this.wb = wb;
    }

    public boolean isQq() {
        return qq;
    }

    public void setQq(boolean qq) {
        this.qq = qq;
    }

    public boolean isWx() {
        return wx;
    }

    public void setWx(boolean wx) {
        this.wx = wx;
    }

    public boolean isQqkj() {
        return qqkj;
    }

    public void setQqkj(boolean qqkj) {
        this.qqkj = qqkj;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<ShareCourseModel> getShareCourseModels() {
        return shareCourseModels;
    }

    public void setShareCourseModels(List<ShareCourseModel> shareCourseModels) {
        this.shareCourseModels = shareCourseModels;
    }
}
