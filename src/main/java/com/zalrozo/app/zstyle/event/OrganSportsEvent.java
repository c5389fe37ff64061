/*
 * Holds one list view height, set at construction with no setter to change it.
 */
package com.zalrozo.app.zstyle.event;

public class OrganSportsEvent {
    private int listViewHeight;

    public OrganSportsEvent(int listViewHeight) {
        this.listViewHeight = listViewHeight;
    }

    public int getListViewHeight() {
        return listViewHeight;
    }
}
