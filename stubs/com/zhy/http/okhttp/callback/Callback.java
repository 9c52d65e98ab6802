/* Replacement of okhttputils written from the app's callers: result callback, called on the Android main thread. */
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public abstract class Callback<T> {
    /** Turns a successful response into the value for onResponse; runs on the network thread. */
    public abstract T parseNetworkResponse(Response response) throws IOException;

    /** request is null when no request could be made from the url. */
    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
