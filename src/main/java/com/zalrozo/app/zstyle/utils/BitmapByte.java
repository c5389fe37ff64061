/*
 * Static fields holding a byte array and two strings, shared process-wide. All start as null.
 */
package com.zalrozo.app.zstyle.utils;

public class BitmapByte {

    public static byte[]bitmapByte;

    public static String orderNo;

    public static String order;
}
