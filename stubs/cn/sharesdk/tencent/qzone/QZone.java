// Stand-in for the ShareSDK QZone platform (a service): only its name.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
