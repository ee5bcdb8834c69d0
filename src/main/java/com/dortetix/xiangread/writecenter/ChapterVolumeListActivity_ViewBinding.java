/*
 * ButterKnife Unbinder for ChapterVolumeListActivity. It assigns the activity's six view fields
 * from views found by id under a root view, and nulls them again in unbind.
 */
package com.dortetix.xiangread.writecenter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;

public class ChapterVolumeListActivity_ViewBinding implements Unbinder {
    private ChapterVolumeListActivity target;

    public ChapterVolumeListActivity_ViewBinding(ChapterVolumeListActivity target) {
        // With no root given, the window's decor view is searched, which covers the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public ChapterVolumeListActivity_ViewBinding(ChapterVolumeListActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type. The
        // field name string is used in that error message.
        target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", PullToRefreshListView.class);
        target.netError = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'netError'", LinearLayout.class);
        target.reLoad = Utils.findRequiredViewAsType(source, R.id.retry, "field 'reLoad'", Button.class);
        target.loadingIv = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingIv'", ImageView.class);
        target.noRecord = Utils.findRequiredViewAsType(source, R.id.no_record, "field 'noRecord'", LinearLayout.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'back'", ImageView.class);
    }

    @Override
    public void unbind() {
        ChapterVolumeListActivity target = this.target;
        // A second unbind throws, because target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mList = null;
        target.netError = null;
        target.reLoad = null;
        target.loadingIv = null;
        target.noRecord = null;
        target.back = null;
    }
}
