// Stand-in for the JsBridge web view (a plain library): a page calls the registered Java handlers by name.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Each loaded page gets window.WebViewJavascriptBridge.callHandler(name, data, callback): the
 * handler registered under name runs on the main thread and its answer goes to callback.
 */
public class BridgeWebView extends WebView {

    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge)return;"
            + "var callbacks={},next=0;"
            + "window.WebViewJavascriptBridge={"
            + "init:function(){},"
            + "callHandler:function(name,data,callback){"
            + "var id='';if(callback){id='cb'+(next++);callbacks[id]=callback;}"
            + "if(data==null)data='';else if(typeof data!='string')data=JSON.stringify(data);"
            + "BridgeWebViewJava.callHandler(name,data,id);},"
            + "_reply:function(id,data){var cb=callbacks[id];if(cb){delete callbacks[id];cb(data);}}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new JavaSide(), "BridgeWebViewJava");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                evaluateJavascript(BRIDGE_JS, null);
            }
        });
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /** What the page reaches as BridgeWebViewJava. */
    public class JavaSide {
        @JavascriptInterface
        public void callHandler(final String name, final String data, final String callbackId) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(name);
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            evaluateJavascript("WebViewJavascriptBridge._reply(" + JSONObject.quote(callbackId)
                                    + "," + JSONObject.quote(answer) + ")", null);
                        }
                    });
                }
            });
        }
    }
}
