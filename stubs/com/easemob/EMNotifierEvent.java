// Stand-in for an Easemob chat event (a chat service): with no chat server none is ever raised.
package com.easemob;

public class EMNotifierEvent {

    private Event event;

    public Event getEvent() {
        return event;
    }

    public enum Event {
        EventNewMessage, EventOfflineMessage, EventDeliveryAck, EventReadAck
    }
}
