// Stand-in for the ShareSDK Sina Weibo platform (a service): only its name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
