package com.zalrozo.app.model;

/**
 * EventBus event that carries a message
 */
public class FirstEvent {
    private String msg;

    public FirstEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
