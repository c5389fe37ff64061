/*
 * Colour constants as packed Android ints in 0xAARRGGBB form, for setters that take a colour int.
 * All are opaque except black, whose alpha is 0xdd.
 */
package com.zalrozo.app.zstyle.utils;

public class Color {

    public static final int black=0xdd000000;
    public static final int gray=0xff999999;
    public static final int white=0xffffffff;
    public static final int v_grey=0xffcccccc;
    public static final int appColor=0xffa4d323;
    public static final int appNewColor=0xffa4d323;
    public static final int orange=0xffff8800;
    public static final int coffee=0xff4c2c1e;
    public static final int blue=0xff4876ff;
    public static final int red=0xffff3300;
    public static final int lowgary=0xffEDEDED;

}
