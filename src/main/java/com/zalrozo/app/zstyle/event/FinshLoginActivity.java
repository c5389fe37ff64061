package com.zalrozo.app.zstyle.event;

/**
 * 功能： 关闭登录dialog页面
 */

public class FinshLoginActivity {
}
