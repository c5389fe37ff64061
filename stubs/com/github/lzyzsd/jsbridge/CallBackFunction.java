// Stand-in for the JsBridge reply (a plain library): hands a handler's answer back to the page.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
