/*
 * Wraps Glide requests that target ImageViews and catches every exception from them, logging the
 * message at info level instead of letting it propagate to the caller.
 */
package com.dortetix.xiangread.newutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.lib.basicframwork.utils.LogUtils;

public class GlideUtil {

    public static void load(Context context, String imagePath, Drawable holder, ImageView target) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
    }

    public static void load(Context context, int imageRes, ImageView target) {
        // Resource id 0 is never valid on Android, so it is treated as nothing to load.
        if (imageRes == 0) {
            return;
        }
        try {
            Glide.with(context).load(imageRes).into(target);
        } catch (Exception e) {
            LogUtils.i(e.getMessage());
        }
    }

    /**
     * The view is cleared by loading a fully transparent ColorDrawable through Glide, which
     * replaces the current image in the view.
     */
    public static void clear(Context context, ImageView view) {
        try {
            // 加载透明图以清空显示
            Glide.with(context).load(new ColorDrawable(0)).into(view);
        } catch (Exception e) {
            LogUtils.i(e.getMessage());
        }
    }

    public static void load(Context context, String imagePath, int holderRes, ImageView target, BitmapTransformation transformations) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
    }

    public static void load(Context context, Uri uri, int holderRes, ImageView target) {
    }

    public static void load(Context context, String imagePath, int holderRes, ImageView target) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
    }

    public static void preload(Context context, String imagePath, int holderRes) {
    }

    public static void load(Context context, Bitmap bitmap, ImageView target) {
    }

}
