/*
 * Wraps a single list view height that cannot change after construction.
 */
package com.zalrozo.app.zstyle.event;

public class OrganEnvironmentEvent {
    private int  listViewHeight ;

    public OrganEnvironmentEvent(int listViewHeight) {
        this.listViewHeight = listViewHeight;
    }

    public int getListViewHeight() {
        return listViewHeight;
    }
}
