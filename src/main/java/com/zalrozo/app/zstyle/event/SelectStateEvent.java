/*
 * Carries a day count, fixed when the event is constructed.
 */
package com.zalrozo.app.zstyle.event;

public class SelectStateEvent {
    private int days;

    public SelectStateEvent(int days) {
        this.days = days;
    }

    public int getDays() {
        return days;
    }
}
