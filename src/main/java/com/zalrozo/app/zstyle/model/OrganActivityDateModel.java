/*
 * Holds only a page count as text, so parse it before arithmetic; Integer.parseInt throws
 * NumberFormatException on null.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 机构活动分页
 */
public class OrganActivityDateModel {
    private String pageCount;

    public String getPageCount() {
        return pageCount;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }
}
