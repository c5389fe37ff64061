// Stand-in for the xUtils 2 request type (a plain library): the HTTP methods the app sends.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
