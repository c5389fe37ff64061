// Stand-in for the Easemob SDK callback (a chat service): the result of a chat server call.
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
