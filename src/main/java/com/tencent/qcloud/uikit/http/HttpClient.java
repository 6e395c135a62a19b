/*
 * Sends asynchronous GET requests through one shared OkHttp client and delivers each outcome on
 * the Android main thread. getJson builds the url and headers and enqueues the call. From OkHttp's
 * worker thread it posts either the read body or the IOException to a main-looper Handler, so
 * HttpResponseHandler code may touch views.
 */
package com.tencent.qcloud.uikit.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {
    /**
     * One client for every call, so its connection pool and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * GET with the params added to the url's query; any HTTP status reaches onSuccess, a failed
     * connection onFailure.
     */
    public static void getJson(String url, Map<String, String> params, Map<String, String> headers,
                               final HttpResponseHandler responseHandler) {
        // A malformed url makes HttpUrl.get throw IllegalArgumentException here, on the caller's
        // thread, instead of reaching onFailure.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        final Request request = builder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        responseHandler.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // string() blocks on the network and closes the body, so it runs here on the
                // worker thread rather than inside the posted Runnable.
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        responseHandler.onSuccess(response.code(), response.headers(), body);
                    }
                });
            }
        });
    }
}
