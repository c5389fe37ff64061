package com.zalrozo.app.zstyle.event;

/**
 * Empty marker event: a new message arrived.
 */
public class NewMsgEvent {
}
