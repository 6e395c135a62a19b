// Stand-in for the xUtils 2 library (com.lidroid.xutils), which no registry serves: only the members this project calls.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    /**
     * Holds only the result, whereas xUtils 2's also carries the status code and headers.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
