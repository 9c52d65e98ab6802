/*
 * Deletes a file by path, reads the screen width in pixels and decodes a local image file into a
 * Bitmap.
 */
package com.beltalix.pas.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 图片工具包
 */
public class ImageUtils {

    /**
     * 删除路径指向的文件（存在时）
     */
    public static void deletefile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.isFile()) {
                // The boolean result of delete is ignored; the isFile check leaves directories and
                // missing paths untouched.
                file.delete();
            }
        }
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 读取本地图片；文件不存在时返回null
     */
    public static Bitmap getLoacalBitmap(String path) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            // decodeStream itself returns null when the file exists but is not a decodable image.
            return BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including when opening failed and fis is still null.
            StreamUtil.close(fis);
        }
    }
}
