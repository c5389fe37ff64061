package com.zalrozo.app.zstyle.event;

/**
 * 功能： 我的好友 ，我的关注，相互关注 ，点击关注/取消关注
 */

public class GuanZhuHaoYouEvent {
}
