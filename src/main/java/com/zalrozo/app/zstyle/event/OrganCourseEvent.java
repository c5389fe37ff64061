/*
 * Holds one list view height, fixed by the constructor and exposed through a getter only.
 */
package com.zalrozo.app.zstyle.event;

public class OrganCourseEvent {
    private int listViewHeight;

    public OrganCourseEvent(int listViewHeight) {
        this.listViewHeight = listViewHeight;
    }

    public int getListViewHeight() {
        return listViewHeight;
    }
}
