/*
 * Mutable static short-video settings. The video path is generated once when the class loads, and
 * the thumbnail path appends .jpg to it.
 */
package com.zalrozo.app.other.qupai;

/**
 * 短视频参数配置类
 */
public class Contant {
    public static int DEFAULT_DURATION_LIMIT = 300;
    public static int DEFAULT_BITRATE = 2000000;//2M
    /** 新建录制视频文件路径 */
    public static String VIDEOPATH = FileUtils.newOutgoingFilePath();
    /** 新建缩略图文件路径 */
    public static String THUMBPATH =  VIDEOPATH + ".jpg";
    public static String WATER_MARK_PATH = "assets://Qupai/watermark/sanbox.png";

}
