/*
 * Filter for picking local books. Non-hidden directories always pass. Files pass only when the
 * name ends in .txt and contains none of four excluded substrings.
 */
package com.dortetix.xiangread.bookshelf.util;

import java.io.File;
import java.io.FileFilter;

public class TxtFileFilter implements FileFilter {
    String[] suffixs = {".txt"};

    @Override
    public boolean accept(File file) {
        // 保留非隐藏目录，文件按后缀过滤并排除日志等文件
        if (file.isDirectory() && file.isHidden() == false) {
            return true;
        }
        for (String endsWith : suffixs) {
            String filename = file.getName();
            if (filename.endsWith(endsWith)) {
                // The substring tests match anywhere in the name and count case: "catalog.txt" is
                // rejected for "log", and "Notes.TXT" never passes the suffix test.
                if (filename.contains("log")) {
                    return false;
                }
                if (filename.contains("debug")) {
                    return false;
                }
                if (filename.contains("sdk")) {
                    return false;
                }
                if (filename.contains("360sicheck")) {
                    return false;
                }
                return true;
            }
        }

        return false;
    }


}
