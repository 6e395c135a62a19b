// Stand-in for the xUtils 2 library (com.lidroid.xutils), which no registry serves: only the members this project calls.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/** Requests run on OkHttp's threads; every callback is posted to the main looper. */
public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    private interface BodyReader<T> {
        T read(ResponseBody body) throws IOException;
    }

    /**
     * Returns nothing, so a request cannot be cancelled, whereas xUtils 2 returns an HttpHandler
     * for that.
     */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
        RequestBody body = null;
        if (method == HttpRequest.HttpMethod.POST) {
            body = RequestBody.create(null, new byte[0]);
            if (params != null && !params.getFiles().isEmpty()) {
                MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, File> e : params.getFiles()) {
                    form.addFormDataPart(e.getKey(), e.getValue().getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
                }
                body = withProgress(form.build(), callBack);
            }
        }
        execute(url, body, callBack, ResponseBody::string);
    }

    /**
     * No onLoading progress is reported while downloading, whereas xUtils 2 calls onLoading with
     * isUploading false as the file arrives.
     */
    public void download(String url, String target, RequestCallBack<File> callBack) {
        execute(url, null, callBack, body -> {
            File file = new File(target);
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null) dir.mkdirs();
            try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                sink.writeAll(body.source());
            }
            return file;
        });
    }

    private <T> void execute(String url, RequestBody body, RequestCallBack<T> cb, BodyReader<T> reader) {
        main.post(cb::onStart);
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            request = (body == null ? builder : builder.post(body)).build();
        } catch (RuntimeException e) {
            fail(cb, new HttpException(e), e.getMessage());
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(cb, new HttpException(e), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    String status = r.code() + " " + r.message();
                    if (!r.isSuccessful()) {
                        fail(cb, new HttpException(status), status);
                        return;
                    }
                    T result = reader.read(r.body());
                    main.post(() -> cb.onSuccess(new ResponseInfo<>(result)));
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }

    private void fail(RequestCallBack<?> cb, HttpException error, String msg) {
        main.post(() -> cb.onFailure(error, msg));
    }

    /** Wraps a body so each chunk written reports onLoading(total, sent, true). */
    private RequestBody withProgress(RequestBody body, RequestCallBack<?> cb) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    private long sent;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        long now = sent += byteCount;
                        main.post(() -> cb.onLoading(total, now, true));
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
    }
}
