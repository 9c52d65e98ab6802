/* Replacement of okhttputils written from the app's callers: GET, params appended to the url as key=value, not encoded
   (okhttp percent-encodes spaces and non-ASCII; values the app URL-encodes itself stay as given). */
package com.zhy.http.okhttp.builder;

import com.squareup.okhttp.Request;

import java.util.Map;

public class GetBuilder extends RequestBuilder<GetBuilder> {
    @Override
    public Request request() {
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
            sep = '&';
        }
        return new Request.Builder().url(sb.toString()).get().build();
    }
}
