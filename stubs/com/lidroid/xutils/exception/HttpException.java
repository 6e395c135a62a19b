// Stand-in for the xUtils 2 library (com.lidroid.xutils), which no registry serves: only the members this project calls.
package com.lidroid.xutils.exception;

@SuppressWarnings("serial")
public class HttpException extends Exception {
    private final int code;

    public HttpException(String message) {
        this(0, message);
    }

    public HttpException(Throwable cause) {
        super(cause);
        code = 0;
    }

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    /** HTTP status of a non-2xx response, 0 otherwise. */
    public int getExceptionCode() {
        return code;
    }
}
