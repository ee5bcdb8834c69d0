/*
 * Returns app-specific external cache or files directories, falling back to the internal ones when
 * the external directory is null or not writable.
 */
package com.dortetix.xiangread.newutil;

import com.dortetix.xiangread.X5Read;

import java.io.File;

public class StorageUtil {

    /**
     * 外部缓存目录，不可写时使用内部缓存目录
     */
    public static File getExternalCacheDir() {
        File cacheDir = X5Read.getApplication().getExternalCacheDir();
        // A null result covers external storage being unavailable.
        if (cacheDir == null || !cacheDir.canWrite()) {
            cacheDir = X5Read.getApplication().getCacheDir();
        }
        return cacheDir;
    }

    /**
     * 外部files目录，不可写时使用内部files目录
     */
    public static File getExternalFilesDir() {
        File cacheDir = X5Read.getApplication().getExternalFilesDir(null);
        if (cacheDir == null || !cacheDir.canWrite()) {
            cacheDir = X5Read.getApplication().getFilesDir();
        }
        return cacheDir;
    }
}
