/*
 * Binds PublishTopicActivity's view fields by id, including the publish button and the circle
 * selector, and clears them on unbind. Lookups go through butterknife's Utils, which reports the
 * named field when a required view is missing or has the wrong type. unbind nulls every field.
 */
package com.dortetix.xiangread.circle;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.circle.view.AppCustomizedKeyboard;

public class PublishTopicActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind so that a repeat call can be detected.
     */
    private PublishTopicActivity target;

    public PublishTopicActivity_ViewBinding(PublishTopicActivity target) {
        // Uses the window decor view as the search root for all lookups.
        this(target, target.getWindow().getDecorView());
    }

    public PublishTopicActivity_ViewBinding(PublishTopicActivity target, View source) {
        this.target = target;

        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.publish = Utils.findRequiredViewAsType(source, R.id.publish, "field 'publish'", TextView.class);
        // titleBar is bound as a plain View, so no type cast is checked for it.
        target.titleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
        target.titleBarTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'titleBarTitle'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
        target.keyboard = Utils.findRequiredViewAsType(source, R.id.keyboard, "field 'keyboard'", AppCustomizedKeyboard.class);
        target.selectCircle = Utils.findRequiredViewAsType(source, R.id.select_circle, "field 'selectCircle'", TextView.class);
    }

    @Override
    public void unbind() {
        PublishTopicActivity target = this.target;
        // Calling unbind again after clearing throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back = null;
        target.publish = null;
        target.titleBar = null;
        target.titleBarTitle = null;
        target.title = null;
        target.content = null;
        target.keyboard = null;
        target.selectCircle = null;
    }
}
