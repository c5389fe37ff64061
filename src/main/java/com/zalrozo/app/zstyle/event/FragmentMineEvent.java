package com.zalrozo.app.zstyle.event;

/**
 * Empty marker event: back to the home tab.
 */
public class FragmentMineEvent {
}
