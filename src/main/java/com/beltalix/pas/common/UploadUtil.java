/*
 * Sends one file to a URL as a multipart form POST and returns the reply body as text.
 */
package com.beltalix.pas.common;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;

/**
 * 文件上传：在当前线程以multipart/form-data把文件（字段Filedata）POST到服务器
 */
public class UploadUtil {

    /**
     * 返回服务器的应答正文；网络错误时返回""
     */
    public static String uploadFile(File file, String requestUrl) {
        // The part's filename is the file's own name, and its content type is always
        // application/octet-stream, whatever the file holds.
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("Filedata", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        try {
            // Each call gets a fresh OkHttpClient; execute() blocks, and the reply body is
            // returned as read, whatever its HTTP status.
            return new OkHttpClient().newCall(new Request.Builder().url(requestUrl).post(body).build())
                    .execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
