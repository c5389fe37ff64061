/*
 * Immutable event that pairs a selected character's id with a type string; both are set only by
 * the constructor.
 */
package com.zalrozo.app.zstyle.event;

/**
 * 选择角色
 */
public class SelectCharacterEvent {
    private String id;
    // View / other
    private String type;

    public SelectCharacterEvent(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
