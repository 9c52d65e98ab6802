/* Replacement of okhttputils written from the app's callers: sends the built request asynchronously and hands the
   outcome to the callback on the Android main thread (HTTP status other than 2xx counts as an error). */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.RequestBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public class RequestCall {
    private final RequestBuilder<?> builder;

    public RequestCall(RequestBuilder<?> builder) {
        this.builder = builder;
    }

    public <T> void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Request request;
        try {
            request = builder.request();
        } catch (RuntimeException e) {
            fail(main, callback, null, e);
            return;
        }
        OkHttpUtils.getClient().newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request r, IOException e) {
                fail(main, callback, r, e);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    final T result = callback.parseNetworkResponse(response);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    fail(main, callback, request, e);
                }
            }
        });
    }

    private static void fail(Handler main, final Callback<?> callback, final Request request, final Exception e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }
}
