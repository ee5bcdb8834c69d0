/*
 * Ties each @BindView field of PublishArticleActivity to its view by id, and clears them again.
 * The one-argument constructor searches from the activity's window decor view. Each lookup goes
 * through butterknife's Utils, which reports the named field when a required view is missing or of
 * the wrong type. unbind nulls every field.
 */
package com.dortetix.xiangread.circle;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.circle.view.AppCustomizedKeyboard;

public class PublishArticleActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private PublishArticleActivity target;

    public PublishArticleActivity_ViewBinding(PublishArticleActivity target) {
        // The decor view is the root of the whole window, so every id below is searched in the
        // content set by the activity.
        this(target, target.getWindow().getDecorView());
    }

    public PublishArticleActivity_ViewBinding(PublishArticleActivity target,
                                              View source) {
        this.target = target;
        target.titleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
        target.titleBarTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'titleBarTitle'", TextView.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.complete = Utils.findRequiredViewAsType(source, R.id.complete, "field 'complete'", TextView.class);
        target.add_cover = Utils.findRequiredViewAsType(source, R.id.add_cover, "field 'add_cover'", FrameLayout.class);
        target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
        target.keyboard = Utils.findRequiredViewAsType(source, R.id.keyboard, "field 'keyboard'", AppCustomizedKeyboard.class);
    }

    @Override
    public void unbind() {
        PublishArticleActivity target = this.target;
        // A second unbind throws rather than clearing an activity twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references lets the views be collected once the activity is gone.
        target.titleBar = null;
        target.titleBarTitle = null;
        target.back = null;
        target.complete = null;
        target.add_cover = null;
        target.cover = null;
        target.title = null;
        target.content = null;
        target.keyboard = null;
    }
}
