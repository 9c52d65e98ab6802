/*
 * Sums the size of a directory tree, turns a byte count into text with two decimals, and deletes a
 * list of paths through ImageUtils.deletefile.
 */
package com.beltalix.pas.common;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 文件操作工具包
 */
public class FileUtils {

    /**
     * 目录（含子目录）中所有文件的字节数；目录为null或不存在时为0
     */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return 0;
        }
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error or a missing permission, and the directory then
        // counts as 0 bytes.
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getDirSize(file) : file.length();
            }
        }
        return size;
    }

    /**
     * 字节数转为可读的大小，如 512B、1.50KB、2.00MB、1.20GB
     */
    public static String formatFileSize(long fileSize) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (fileSize < 1024) {
            return fileSize + "B";
        } else if (fileSize < 1024 * 1024) {
            return df.format(fileSize / 1024.0) + "KB";
        } else if (fileSize < 1024 * 1024 * 1024) {
            return df.format(fileSize / (1024.0 * 1024)) + "MB";
        }
        return df.format(fileSize / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 删除列表中各路径的文件，不存在的跳过
     */
    public static void delFile(List<String> paths) {
        for (String path : paths) {
            ImageUtils.deletefile(path);
        }
    }
}
