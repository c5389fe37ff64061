// Stand-in for the QQ SDK error (a sign-in service): no QQ service to say more.
package com.tencent.tauth;

public class UiError {
}
