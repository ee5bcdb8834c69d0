/*
 * Measures and empties cache folders. Sizes are summed by walking each folder recursively.
 * Deletion also works depth first, so every folder is emptied before it is removed. getFormatSize
 * turns a byte count into a short text with a unit.
 */
package com.lib.basicframwork.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清理。
 */
public class DataCleanManager {

    /**
     * 文件夹大小（字节），包括所有子文件夹。A missing folder counts as 0.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        // listFiles gives null for a plain file or for a path that does not exist or cannot be
        // read.
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return file.isFile() ? file.length() : 0;
        }
        for (File f : fileList) {
            if (f.isDirectory()) {
                // Subfolders are summed recursively; a deep tree adds one stack frame per level.
                size += getFolderSize(f);
            } else {
                size += f.length();
            }
        }
        return size;
    }

    /**
     * 删除文件夹下的所有文件。With deleteThisPath the folder itself is deleted too.
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        // A null or empty path does nothing.
        if (filePath == null || filePath.length() == 0) {
            return;
        }
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Children are always deleted, including their own folders, so a folder's
                    // contents go before the folder itself; File.delete fails on a directory that
                    // still has entries.
                    deleteFolderFile(f.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath && file.exists()) {
            file.delete();
        }
    }

    /**
     * 格式化大小，例如 1536 -> "1.50KB"。Sizes under 1 KB keep the byte count, e.g. 0 -> "0.0Byte".
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString keeps the short decimal form; with HALF_UP, 1536 bytes
            // gives 1.5 and then "1.50".
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // Anything of 1024 GB or more is shown in TB.
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
