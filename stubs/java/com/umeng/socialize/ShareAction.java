// Stand-in for the Umeng share SDK's com.umeng.socialize.ShareAction (the SDK cannot be had here).
// No platform SDK is reachable, so a share hands the title, text and link to the system share (an
// ACTION_SEND chooser started from the activity), where the user picks the app; the callback then
// gets onStart and onResult for the chosen platform, on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, media.getTitle());
        String text = media.getDescription();
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(text) ? media.toUrl() : text + "\n" + media.toUrl());
        activity.startActivity(Intent.createChooser(send, media.getTitle()));

        final UMShareListener l = listener;
        final SHARE_MEDIA p = platform;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onStart(p);
                l.onResult(p);
            }
        });
    }
}
