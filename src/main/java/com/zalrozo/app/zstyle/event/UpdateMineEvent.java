package com.zalrozo.app.zstyle.event;

/**
 * Empty marker event: refresh the mine page.
 */
public class UpdateMineEvent {
}
