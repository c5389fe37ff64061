package com.zalrozo.app.model;

/**
 * 分页数据; the same data block as PaginBean, read for resultCount
 */
public class ModelData extends PaginBean {
}
