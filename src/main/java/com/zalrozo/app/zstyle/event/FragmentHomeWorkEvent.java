package com.zalrozo.app.zstyle.event;

/**
 * Empty marker event.
 */
public class FragmentHomeWorkEvent {
}
