/*
 * Empty event type with no fields; only its class carries meaning.
 */
package com.zalrozo.app.zstyle.event;

public class CameraManagerEvent {
}
