/*
 * FrameLayout for the recommendation slot at a chapter's end; the one-argument constructor chains
 * to the two-argument one, which only forwards to FrameLayout and inflates nothing.
 */
package com.dortetix.xiangread.newread.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

//阅读界面 章节结束的推荐位
public class ChapterEndRecView extends FrameLayout {

    private ImageView mCover;
    private TextView mTitle;
    private TextView mDesc;
    private TextView mAuthor;
    private TextView mSort;
    private TextView mFinish;

    public ChapterEndRecView(Context context) {
        this(context,null);
    }

    public ChapterEndRecView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
