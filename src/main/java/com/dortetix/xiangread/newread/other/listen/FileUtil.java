/*
 * Provides a private app directory for offline voice data and copies files out of the app's
 * assets; createTmpDir returns the directory path, creating it if needed, and copyFromAssets
 * writes one asset to a given path.
 */
package com.dortetix.xiangread.newread.other.listen;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 离线音库文件的存放和复制
 */
public class FileUtil {

    /**
     * 音库目录 <files>/baiduTTS，不存在时创建
     */
    public static String createTmpDir(Context context) {
        File dir = new File(context.getFilesDir(), "baiduTTS");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Copies an asset to dest. An existing dest is kept unless isCover is true. A missing asset
     * throws IOException.
     */
    public static void copyFromAssets(AssetManager assets, String source, String dest, boolean isCover)
            throws IOException {
        File file = new File(dest);
        if (!isCover && file.exists()) {
            return;
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            is = assets.open(source);
            // Opening the output truncates any existing file, which only happens when isCover is
            // true.
            os = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int size;
            // Only the bytes read in each pass are written, so the final short chunk is not
            // padded.
            while ((size = is.read(buffer)) != -1) {
                os.write(buffer, 0, size);
            }
        } finally {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }
}
