/*
 * Builds one child per adapter item and flows the children in rows. Each child goes right of the
 * previous one with a 10dp gap, and wraps to a new row 10dp lower when it would pass the right
 * padding. All children are rebuilt from scratch when the adapter is set or reports a change
 * through the registered observer. Each child gets a click listener that reports its adapter
 * position. onMeasure and onLayout run the same wrapping walk, so they must stay in step or the
 * laid-out rows will not match the measured height.
 */
package com.dortetix.xiangread.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays out the adapter's views left to right and starts a new line when the next one does not
 * fit. A click on a tag reports its position.
 */
public class TagCloudLayout extends ViewGroup {

    public interface TagItemClickListener {
        void itemClick(int position);
    }

    private BaseAdapter mAdapter;
    private TagItemClickListener mListener;
    private final int mLineSpacing;
    private final int mTagSpacing;

    /**
     * Both a change and an invalidation rebuild every child, so any state held by the old views is
     * lost.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            drawLayout();
        }

        @Override
        public void onInvalidated() {
            drawLayout();
        }
    };

    public TagCloudLayout(Context context) {
        this(context, null);
    }

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mLineSpacing = (int) (10 * density);
        mTagSpacing = (int) (10 * density);
    }

    public void setAdapter(BaseAdapter adapter) {
        // The old adapter is unregistered first so it no longer triggers rebuilds here. Passing
        // null just empties the layout.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        drawLayout();
    }

    public void setItemClickListener(TagItemClickListener listener) {
        mListener = listener;
    }

    /** Rebuilds the children from the adapter. */
    private void drawLayout() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // The index is copied to a final local so each click listener keeps its own position.
            final int position = i;
            // With null as convertView nothing is reused, so every rebuild creates fresh views.
            View view = mAdapter.getView(i, null, this);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.itemClick(position);
                    }
                }
            });
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit the right edge is never reached, so all tags sit on one line.
        int maxRight = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // The x > left padding test keeps a row's first child on that row even when it is
            // wider than the space. An oversized tag therefore never leaves an empty row before
            // it.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mLineSpacing;
                lineHeight = 0;
            }
            // usedWidth tracks the widest row's right edge. Example: with 10 px padding, tags of
            // 80 and 60 px end at 90 and 160, giving a width of 170 once the right padding is
            // added.
            usedWidth = Math.max(usedWidth, x + cw);
            x += cw + mTagSpacing;
            lineHeight = Math.max(lineHeight, ch);
        }
        // The last row's height is added here because the loop only folds finished rows into y.
        int height = y + lineHeight + getPaddingBottom();
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are recomputed against the final width r - l, and the children's measured sizes
        // from onMeasure are reused.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mLineSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw + mTagSpacing;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}
