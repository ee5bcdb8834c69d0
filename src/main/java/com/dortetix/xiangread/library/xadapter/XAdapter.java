package com.dortetix.xiangread.library.xadapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter set up by chained calls:
 * item(layout)... type(ItemType) bind(ItemBind) header(layout) bind(HeaderBind) into(recyclerView).
 * Header rows come first, then one row per data element. Rows past the data (when a subclass
 * adds to getItemCount()) are bound with null data.
 */
public class XAdapter<T> extends RecyclerView.Adapter<ItemView> {

    /** View types below this are headers: HEADER_TYPE + header index. */
    private static final int HEADER_TYPE = -10000;

    private final List<T> mData;
    private final List<Integer> mItemLayouts = new ArrayList<>();
    private final List<Integer> mHeaderLayouts = new ArrayList<>();
    private ItemType<T> mItemType;
    private ItemBind<T> mItemBind;
    private HeaderBind mHeaderBind;
    private RecyclerView mRecyclerView;

    public XAdapter(List<T> data) {
        mData = data;
    }

    public XAdapter<T> item(int layoutId) {
        mItemLayouts.add(layoutId);
        return this;
    }

    public XAdapter<T> type(ItemType<T> itemType) {
        mItemType = itemType;
        return this;
    }

    public XAdapter<T> bind(ItemBind<T> itemBind) {
        mItemBind = itemBind;
        return this;
    }

    public XAdapter<T> header(int layoutId) {
        mHeaderLayouts.add(layoutId);
        return this;
    }

    public XAdapter<T> bind(HeaderBind headerBind) {
        mHeaderBind = headerBind;
        return this;
    }

    public XAdapter<T> into(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setAdapter(this);
        resizeHeaderWidth();
        return this;
    }

    public int getHeaderNum() {
        return mHeaderLayouts.size();
    }

    /**
     * Lets headers take the full row width of a grid. Call after the RecyclerView gets another
     * layout manager; the rows are bound again for the new layout.
     */
    public void resizeHeaderWidth() {
        if (mRecyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position < getHeaderNum() ? grid.getSpanCount() : 1;
                }
            });
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getHeaderNum() + mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderNum()) {
            return HEADER_TYPE + position;
        }
        int dataPosition = position - getHeaderNum();
        if (mItemType == null) {
            return 0;
        }
        return mItemType.getItemOrder(getData(dataPosition), dataPosition) - 1;
    }

    @Override
    public ItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = viewType < 0 ? mHeaderLayouts.get(viewType - HEADER_TYPE) : mItemLayouts.get(viewType);
        return new ItemView(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemView holder, int position) {
        if (position < getHeaderNum()) {
            if (mHeaderBind != null) {
                mHeaderBind.onBind(holder, position);
            }
            return;
        }
        int dataPosition = position - getHeaderNum();
        if (mItemBind != null) {
            mItemBind.onBind(holder, getData(dataPosition), dataPosition);
        }
    }

    private T getData(int dataPosition) {
        return dataPosition < mData.size() ? mData.get(dataPosition) : null;
    }
}
