// Stand-in for the old WeChat SDK request base (a service): the fields every request carries.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
