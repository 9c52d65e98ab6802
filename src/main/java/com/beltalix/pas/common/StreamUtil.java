/*
 * Stream helpers: close shuts any number of streams and skips nulls, and copyFile copies one file
 * to another in buffered chunks, then relies on close to release both streams.
 */
package com.beltalix.pas.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @des 流操作的工具类
 */
public final class StreamUtil {

	/**
	 * 关闭流
	 *
	 * @param closeables
	 *            Closeable流，可以多个
	 */
	public static void close(Closeable... closeables) {
		if (closeables == null || closeables.length == 0) {
			return;
		}

		for (Closeable closeable : closeables) {
			if (closeable != null) {
				// Each stream is closed in its own try, so one failing close still lets the rest
				// close.
				try {
					closeable.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 执行流的复制操作（将srcFile的内容复制到saveFile）
	 * 
	 * @param srcFile
	 */
	public static boolean copyFile(File srcFile, File saveFile) {
		// 判断父目标是否存在,不存在就需要创建
		File parentFile = saveFile.getParentFile();
		if (!parentFile.exists()) {
			boolean mkdirs = parentFile.mkdirs();
			// Returns false without copying when the missing parent directories cannot be created.
			if (!mkdirs) {
				return false;
			}
		}

		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			// 1、获取文件输入流构造缓存输入流
			bis = new BufferedInputStream(new FileInputStream(srcFile));

			// 2、获取文件输出流构造缓存输出流
			bos = new BufferedOutputStream(new FileOutputStream(saveFile));

			// Copies in 4096-byte chunks, and only the len bytes actually read are written.
			byte[] buffer = new byte[4096];
			int len = -1;
			// 3、边读边写直到文件末尾
			while ((len = bis.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			bos.flush();

			// The finally block still closes both streams after this return.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// 4、关闭相应的流（关闭外层流，会自动关闭内部流）
			close(bis, bos);
		}

		return false;
	}
}
