// Stand-in for the xUtils 2 library (com.lidroid.xutils), which no registry serves: only the members this project calls.
package com.lidroid.xutils.exception;

@SuppressWarnings("serial")
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
