package com.lib.basicframwork.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Reads and writes small key/value files, e.g. the reading-time record in SDCardUtil.
 */
public class PropertiesUtil {

    /**
     * The reading-time record (keys "date" and "time"). An unreadable file gives empty Properties.
     */
    public static Properties getReadTimeProperties() {
        return load(SDCardUtil.getReadTimePropertiesFile());
    }

    public static Properties load(File file) {
        Properties properties = new Properties();
        if (file == null || !file.exists()) {
            return properties;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return properties;
    }

    /**
     * Replaces the file's content with properties. A null file is ignored.
     */
    public static void store(Properties properties, File file) {
        if (file == null) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            properties.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
