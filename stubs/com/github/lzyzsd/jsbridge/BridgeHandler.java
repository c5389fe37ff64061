// Stand-in for the JsBridge handler (a plain library): Java code a page can call by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
