/*
 * Wraps a single view height, set once in the constructor and read through getViewHeight.
 */
package com.zalrozo.app.zstyle.event;

public class OrganHomePageEvent {
    private int ViewHeight;

    public OrganHomePageEvent(int ViewHeight) {
        this.ViewHeight = ViewHeight;
    }

    public int getViewHeight() {
        return ViewHeight;
    }
}
