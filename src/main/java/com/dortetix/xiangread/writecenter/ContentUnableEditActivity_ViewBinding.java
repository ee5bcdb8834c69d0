/*
 * ButterKnife Unbinder for ContentUnableEditActivity. It looks up nine views by id under a root
 * view and stores them in the activity's fields. unbind clears target first and then nulls each
 * field, so the activity no longer holds those views.
 */
package com.dortetix.xiangread.writecenter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

public class ContentUnableEditActivity_ViewBinding implements Unbinder {
    private ContentUnableEditActivity target;

    public ContentUnableEditActivity_ViewBinding(ContentUnableEditActivity target) {
        // Without an explicit root, lookup runs over the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public ContentUnableEditActivity_ViewBinding(ContentUnableEditActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or has the wrong view type. The quoted field
        // name is shown in that error.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.rightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'rightTv'", TextView.class);
        // titleBar is a plain View field, so findRequiredView is used with no type check.
        target.titleBar = Utils.findRequiredView(source, R.id.common_title_right_text, "field 'titleBar'");
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.chapterName = Utils.findRequiredViewAsType(source, R.id.chapter_name, "field 'chapterName'", TextView.class);
        target.netError = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'netError'", LinearLayout.class);
        target.reLoad = Utils.findRequiredViewAsType(source, R.id.retry, "field 'reLoad'", Button.class);
        target.loadingIv = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingIv'", ImageView.class);
        target.contentTv = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentTv'", TextView.class);
    }

    @Override
    public void unbind() {
        ContentUnableEditActivity target = this.target;
        // Calling unbind twice throws, because target is null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.rightTv = null;
        target.titleBar = null;
        target.back = null;
        target.chapterName = null;
        target.netError = null;
        target.reLoad = null;
        target.loadingIv = null;
        target.contentTv = null;
    }
}
