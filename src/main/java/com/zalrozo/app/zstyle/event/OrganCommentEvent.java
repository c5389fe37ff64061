/*
 * Carries the measured comment ListView height; OrganCommentFragment posts it sticky after loading
 * a page.
 */
package com.zalrozo.app.zstyle.event;

public class OrganCommentEvent {
    private int listViewHeight;

    public OrganCommentEvent(int listViewHeight) {
        this.listViewHeight = listViewHeight;
    }

    public int getListViewHeight() {
        return listViewHeight;
    }
}
