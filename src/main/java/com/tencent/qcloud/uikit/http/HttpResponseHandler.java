/*
 * Both callbacks are empty by default, so callers override only the ones they need.
 */
package com.tencent.qcloud.uikit.http;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * Answers of HttpClient, on the main thread.
 */
public class HttpResponseHandler {
    public void onSuccess(int statusCode, Headers headers, String response) {
    }

    public void onFailure(Request request, IOException e) {
    }
}
