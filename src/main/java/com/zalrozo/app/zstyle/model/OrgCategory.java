/*
 * Builds a tree of categories, each with an Integer id, a name, a list of child categories of the
 * same type and a check flag that starts false.
 */
package com.zalrozo.app.zstyle.model;

import java.util.List;

/**
 * 机构分类
 */
public class OrgCategory {
    private Integer id;
    private String name;
    /**
     * The children list is kept by reference, not copied, and is null until setChildren runs.
     */
    private List<OrgCategory> children;
    private boolean check;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<OrgCategory> getChildren() {
        return children;
    }

    public void setChildren(List<OrgCategory> children) {
        this.children = children;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
