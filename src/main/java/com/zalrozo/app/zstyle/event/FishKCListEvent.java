/*
 * Marker class with no fields or methods; its type alone identifies it.
 */
package com.zalrozo.app.zstyle.event;

public class FishKCListEvent {
}
