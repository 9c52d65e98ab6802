/*
 * Wraps Context.getExternalCacheDir in a static call; callers such as UIHelper.clearAppCache must
 * handle a null result.
 */
package com.beltalix.pas.common;

import android.content.Context;

import java.io.File;

/**
 * 不同Android版本的方法兼容
 */
public class MethodsCompat {

    /**
     * 应用在外部存储上的缓存目录（Android 2.2起才有），不可用时为null
     */
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }
}
