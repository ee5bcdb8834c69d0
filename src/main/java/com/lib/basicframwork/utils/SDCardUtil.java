/*
 * Finds, creating when absent, a "properties" directory under the app's internal files directory
 * and a readtime.properties file inside it; the file getter builds on the directory getter.
 */
package com.lib.basicframwork.utils;

import com.lib.basicframwork.BaseApplication;

import java.io.File;
import java.io.IOException;

public class SDCardUtil {

    public static File getPropertiesDir() {
        File filesDir = BaseApplication.getApplication().getFilesDir();
        File dir = new File(filesDir, "properties");
        if (!dir.exists()) {//判断文件目录是否存在
            // The result of mkdir is not checked; if it fails, createNewFile below throws and the
            // file getter returns null.
            dir.mkdir();
        }
        return dir;
    }

    public static File getReadTimePropertiesFile() {
        try {
            File file = new File(getPropertiesDir(), "readtime.properties");
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when the file could not be created, so callers must handle null.
        return null;
    }
}
