/*
 * Immutable event that carries one chosen classification as a string, set only by the constructor.
 */
package com.zalrozo.app.zstyle.event;

/**
 * 选择分类
 */
public class ClassificationsEvent {
    private String classification;

    public ClassificationsEvent(String classification) {
        this.classification = classification;
    }

    public String getClassification() {
        return classification;
    }
}
