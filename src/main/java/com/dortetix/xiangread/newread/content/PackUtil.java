package com.dortetix.xiangread.newread.content;

import android.content.Context;

/**
 * Callers always receive false, whatever the context or isFirstOpen.
 */
public class PackUtil {


    /**
     *  内置书籍导入，当前不做任何处理
     * @param context
     * @param isFirstOpen 是否首次开启
     * @return 始终为 false
     */
    public static boolean importBuiltBooks(final Context context, final boolean isFirstOpen){
        return false;
    }
}
