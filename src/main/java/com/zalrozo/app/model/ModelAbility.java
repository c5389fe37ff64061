/*
 * Serializable dictionary entry holding an id, an icon address and a name. It can be built empty
 * and filled with setters, or built in one step with the three-argument constructor.
 */
package com.zalrozo.app.model;

import java.io.Serializable;

/**
 * 能力 model: a dictionary entry (id, icon, name)
 */
public class ModelAbility implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    // 图标地址
    private String icon;
    private String name;

    public ModelAbility() {
    }

    public ModelAbility(int id, String icon, String name) {
        this.id = id;
        this.icon = icon;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Despite its name, this writes the same icon field that getIcon returns.
     */
    public void setIconPath(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
