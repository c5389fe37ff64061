// Stand-in for the Alibaba SDK failure callback.
package com.alibaba.sdk.android.callback;

public interface FailureCallback {

    void onFailure(int code, String message);
}
