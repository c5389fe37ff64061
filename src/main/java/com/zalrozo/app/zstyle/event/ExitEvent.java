/*
 * Holds no fields, so only the type of an instance says anything.
 */
package com.zalrozo.app.zstyle.event;

public class ExitEvent {
    //退出App
}
