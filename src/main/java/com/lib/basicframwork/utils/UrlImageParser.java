/*
 * An `Html.ImageGetter` that turns an `<img>` source into a `Drawable` in one of three ways. An
 * http or https URL is loaded asynchronously with Glide into a placeholder `LevelListDrawable`. A
 * path containing "/files/face/" is decoded from disk. Any other source is parsed as a drawable
 * resource id. When a remote bitmap arrives, the TextView's text is set again so that `Html` lays
 * out the image with its new bounds.
 */
package com.lib.basicframwork.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.lib.basicframwork.R;

public class UrlImageParser implements Html.ImageGetter {

    private Drawable drawable;

    private Context ctx;

    private TextView textview;

    public UrlImageParser(Context ctx, TextView textview) {
        super();
        this.ctx = ctx;
        this.textview = textview;
    }

    /**
     * Without a TextView, remote images still load, but nothing redraws the text when they arrive.
     */
    public UrlImageParser(Context ctx) {
        super();
        this.ctx = ctx;
    }

    @Override
    public Drawable getDrawable(String source) {
        if (source.startsWith("http://") ||  source.startsWith("https://")) {
            // Returned at once with no levels and no bounds, so it takes up no space until Glide
            // fills it.
            final LevelListDrawable urlDrawable = new LevelListDrawable();
            Glide.with(ctx).load(source).asBitmap().into(new SimpleTarget<Bitmap>(ViewTarget.SIZE_ORIGINAL, ViewTarget.SIZE_ORIGINAL) {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    if(bitmap == null) {
                        return;
                    }
                    // Uses level range 1..1 so that `setLevel(1)` below selects this bitmap.
                    urlDrawable.addLevel(1, 1, new BitmapDrawable(bitmap));
                    urlDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    urlDrawable.setLevel(1);
                    if(textview != null) {
                        textview.refreshDrawableState();
                        // Setting the same text again makes the view measure the span again with
                        // the placeholder's new bounds.
                        textview.setText(textview.getText());
                    }
                }
            });
            return urlDrawable;
        } else if(source.contains("/files/face/")){
            Bitmap bitmap = BitmapFactory.decodeFile(source);
            if (bitmap != null) {
                drawable = new BitmapDrawable(bitmap);
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
        } else {
            // Throws `NumberFormatException` if the source is neither a URL, nor a face path, nor
            // a number.
            int rId = Integer.parseInt(source);
            Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), rId);
            if (bitmap != null) {
                drawable = new BitmapDrawable(bitmap);
                // These two icons are forced to a 13dp square whatever their bitmap size; other
                // resources keep their pixel size.
                if(rId == R.drawable.comment_top || rId == R.drawable.comment_fine){
                    drawable.setBounds(0, 0, SystemUtils.dp2px(ctx,13f), SystemUtils.dp2px(ctx,13f));
                }else {
                    drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                }
            }
        }
        return drawable;

    }
}
