/*
 * Sets up Glide on top of the Volley-based module, keeping its disk cache in the app's external
 * cache directory while every other option stays as inherited.
 */
package com.dortetix.xiangread;

import android.content.Context;

import com.dortetix.xiangread.library.glide.integration.VolleyGlideModule;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;

public class AppGlideModule extends VolleyGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context));
    }
}
