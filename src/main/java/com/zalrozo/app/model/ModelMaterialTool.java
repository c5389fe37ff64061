/*
 * Holds one material or tool line of a course: a name with a free-text remark. It is Serializable
 * because ModelCourseDetail stores both its materials and tools lists with this element type.
 */
package com.zalrozo.app.model;

import java.io.Serializable;

/**
 * 课程的材料/工具
 */
public class ModelMaterialTool implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    // 用量/说明
    private String remark;

    public ModelMaterialTool() {
    }

    public ModelMaterialTool(String name, String remark) {
        this.name = name;
        this.remark = remark;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
