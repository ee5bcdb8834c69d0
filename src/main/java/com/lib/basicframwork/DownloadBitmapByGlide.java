package com.lib.basicframwork;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 用 Glide 下载一张图片为 Bitmap。
 * The download starts in the constructor; the result goes to the listener set with
 * setDownloadListener, together with the caller's tag (loadId) so one listener can tell several
 * downloads apart. Glide delivers on the main thread; a bitmap that arrives before the listener is
 * set is passed on when the listener is set.
 */
public class DownloadBitmapByGlide {

    private int loadId;
    private DownloadListener downloadListener;
    private Bitmap pendingBitmap;

    public DownloadBitmapByGlide(Context context, String url, int loadId) {
        this.loadId = loadId;
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (downloadListener != null) {
                    downloadListener.onSuccess(resource, DownloadBitmapByGlide.this.loadId);
                } else {
                    pendingBitmap = resource;
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (downloadListener != null) {
                    downloadListener.onFailure(e == null ? "load failed" : e.getMessage());
                }
            }
        });
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        if (downloadListener != null && pendingBitmap != null) {
            Bitmap bitmap = pendingBitmap;
            pendingBitmap = null;
            downloadListener.onSuccess(bitmap, loadId);
        }
    }

    public interface DownloadListener {
        void onSuccess(Bitmap bitmap, int loadId);

        void onFailure(String failureInfo);
    }
}
