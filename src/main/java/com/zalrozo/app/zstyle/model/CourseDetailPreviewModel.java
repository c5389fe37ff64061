package com.zalrozo.app.zstyle.model;

import com.zalrozo.app.model.ModelCourseDetail;

/**
 * 课程预览 (the whole response; data is the course)
 */
public class CourseDetailPreviewModel {
    private ModelCourseDetail data;

    public ModelCourseDetail getData() {
        return data;
    }

    public void setData(ModelCourseDetail data) {
        this.data = data;
    }
}
