// Stand-in for the QQ SDK session token (a sign-in service): never holds a session.
package com.tencent.connect.auth;

public class QQToken {
}
