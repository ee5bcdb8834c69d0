/*
 * ButterKnife Unbinder that binds DraftsActivity's title, titleBar and back fields by id and nulls
 * them in unbind.
 */
package com.dortetix.xiangread.writecenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

public class DraftsActivity_ViewBinding implements Unbinder {
    private DraftsActivity target;

    public DraftsActivity_ViewBinding(DraftsActivity target) {
        // Uses the window's decor view as the search root.
        this(target, target.getWindow().getDecorView());
    }

    public DraftsActivity_ViewBinding(DraftsActivity target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
        target.titleBar = Utils.findRequiredView(source, R.id.common_title, "field 'titleBar'");
        target.back = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'back'", ImageView.class);
    }

    @Override
    public void unbind() {
        DraftsActivity target = this.target;
        // A repeated unbind throws, because target is cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.titleBar = null;
        target.back = null;
    }
}
