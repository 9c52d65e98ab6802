/* Replacement of okhttputils written from the app's callers: what the GET and POST builders share (url, params). */
package com.zhy.http.okhttp.builder;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RequestBuilder<B extends RequestBuilder<B>> {
    protected String url;
    protected final Map<String, String> params = new LinkedHashMap<String, String>();

    @SuppressWarnings("unchecked")
    public B url(String url) {
        this.url = url;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B addParams(String key, String val) {
        params.put(key, String.valueOf(val));
        return (B) this;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /** The okhttp request to send; may throw IllegalArgumentException for a malformed url. */
    public abstract Request request();
}
