/*
 * Carries one int id, set at construction and only readable afterwards.
 */
package com.zalrozo.app.zstyle.event;

/***
 * 作业评论发表评论
 */
public class HomeworkEvent {
    private int id;

    public HomeworkEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
