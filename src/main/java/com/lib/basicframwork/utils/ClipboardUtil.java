/*
 * Checks, reads and clears the primary clipboard clip, looking only at the text of its first item.
 */
package com.lib.basicframwork.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {

    /**
     * 判断是否具有某个前缀
     */
    public static boolean startsWith(Context context, String prefix) {

        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(
                Context.CLIPBOARD_SERVICE);

        // A missing clipboard service, no clip, no first item or a non-text item each give false;
        // an empty prefix gives true for any text.
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {

            ClipData clipData = clipboardManager.getPrimaryClip();

            if (clipData == null) {

                return false;
            }

            ClipData.Item item = clipData.getItemAt(0);

            if (item == null) {

                return false;
            }

            CharSequence data = item.getText();

            if (data == null) {

                return false;
            }

            return data.toString().startsWith(prefix);

        } else {

            return false;
        }
    }

    /**
     * 清除剪切板的内容
     */
    public static void clear(Context context) {

        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(
                Context.CLIPBOARD_SERVICE);

        if (clipboardManager == null) {

            return;
        }

        // Clearing stores an empty plain-text clip labelled "clear" instead of removing the clip,
        // so afterwards getText returns an empty string and startsWith matches only an empty
        // prefix.
        ClipData clipData = ClipData.newPlainText("clear", "");

        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * 获取剪切板文本
     */
    public static String getText(Context context) {

        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(
                Context.CLIPBOARD_SERVICE);

        // Every absent case returns "" rather than null, so callers cannot tell an empty result
        // from a clip whose text is empty.
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {

            ClipData clipData = clipboardManager.getPrimaryClip();

            if (clipData == null) {

                return "";
            }

            ClipData.Item item = clipData.getItemAt(0);

            if (item == null) {

                return "";
            }

            CharSequence data = item.getText();

            if (data == null) {

                return "";
            }

            return data.toString();

        } else {

            return "";
        }
    }
}
