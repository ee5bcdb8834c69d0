package com.dortetix.xiangread.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: holds the context and the data list by reference, so a change to the
 * caller's list shows after notifyDataSetChanged(). Subclasses only write getView.
 */
public abstract class AppBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData;

    public AppBaseAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
