/*
 * Wires each view field of CommonWebActivity to its view in the layout by id, and sets all of them
 * back to null on unbind.
 */
package com.dortetix.xiangread;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lib.basicframwork.pulltorefresh.PullToRefreshWebView;

public class CommonWebActivity_ViewBinding implements Unbinder {
    private CommonWebActivity target;

    /**
     * Looks the views up in the activity's decor view, which holds the whole content layout.
     */
    public CommonWebActivity_ViewBinding(CommonWebActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup fails with an exception if the id is missing or the view is not of the stated
     * class, so the layout must contain all eight ids.
     */
    public CommonWebActivity_ViewBinding(CommonWebActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'titleBar'", LinearLayout.class);
        target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'titleBarBack'", ImageView.class);
        target.titleBarTitle = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleBarTitle'", TextView.class);
        target.titleBarShare = Utils.findRequiredViewAsType(source, R.id.share, "field 'titleBarShare'", ImageView.class);
        target.titleBarRightTitle = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleBarRightTitle'", TextView.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", PullToRefreshWebView.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mProgress'", ImageView.class);
        target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'mErrorLayout'", LinearLayout.class);
    }

    /**
     * Can run once only; a second call finds target already null and throws.
     */
    @Override
    public void unbind() {
        CommonWebActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes any later unbind call fail.
        this.target = null;

        target.titleBar = null;
        target.titleBarBack = null;
        target.titleBarTitle = null;
        target.titleBarShare = null;
        target.titleBarRightTitle = null;
        target.mWebView = null;
        target.mProgress = null;
        target.mErrorLayout = null;
    }
}
