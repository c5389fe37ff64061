package com.zalrozo.app.zstyle.model;

/**
 * 机构列表里的课程
 */
public class OrganCourseModel2 extends OrganCourseModel {
}
