// Stand-in for the xUtils 2 HTTP error (a plain library): why a transfer failed.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
