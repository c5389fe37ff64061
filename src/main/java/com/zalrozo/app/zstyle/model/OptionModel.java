/*
 * Builds a tree of named options, where each node keeps a list of child nodes of the same type and
 * a check flag that starts false.
 */
package com.zalrozo.app.zstyle.model;

import java.util.List;

/**
 * 筛选项
 */
public class OptionModel {
    private String name;
    /**
     * The children list is stored by reference, not copied, and is null until set.
     */
    private List<OptionModel> children;
    private boolean check;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<OptionModel> getChildren() {
        return children;
    }

    public void setChildren(List<OptionModel> children) {
        this.children = children;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
