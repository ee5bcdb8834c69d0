// Stand-in for the Umeng share SDK's com.umeng.socialize.media.UMImage (the SDK cannot be had here).
// Holds the thumbnail's source: a drawable id or an image URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private int resId;
    private String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
