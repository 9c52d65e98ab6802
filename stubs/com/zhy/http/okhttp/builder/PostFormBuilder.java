/* Replacement of okhttputils written from the app's callers: POST as multipart/form-data with params and files. */
package com.zhy.http.okhttp.builder;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends params as text parts, then each file with a type guessed from its filename, or
 * application/octet-stream.
 */
public class PostFormBuilder extends RequestBuilder<PostFormBuilder> {
    private final List<Object[]> files = new ArrayList<Object[]>();

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new Object[]{name, filename, file});
        return this;
    }

    @Override
    public Request request() {
        MultipartBuilder body = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue());
        }
        for (Object[] f : files) {
            String filename = (String) f[1];
            String type = URLConnection.guessContentTypeFromName(filename);
            body.addFormDataPart((String) f[0], filename,
                    RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), (File) f[2]));
        }
        return new Request.Builder().url(url).post(body.build()).build();
    }
}
