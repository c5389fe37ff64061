package com.zalrozo.app.model;

/**
 * 分页信息 (data of a paged list: pageCount, resultCount)
 */
public class PaginBean {
    // 总页数
    private int pageCount;
    // 总条数
    private int resultCount;

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getResultCount() {
        return resultCount;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }
}
