// Stand-in for the xUtils 2 response (a plain library): the downloaded file or the response body.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
