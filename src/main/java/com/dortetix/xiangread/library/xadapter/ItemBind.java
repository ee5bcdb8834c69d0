package com.dortetix.xiangread.library.xadapter;

/**
 * Fills a data row. data is null for rows past the end of the list (when getItemCount() is
 * overridden to add rows); position counts data rows, headers not included.
 */
public interface ItemBind<T> {
    void onBind(ItemView itemView, T data, int position);
}
