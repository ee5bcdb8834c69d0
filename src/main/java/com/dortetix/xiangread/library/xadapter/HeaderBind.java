package com.dortetix.xiangread.library.xadapter;

/**
 * Fills a header row; position is the header's index.
 */
public interface HeaderBind {
    void onBind(ItemView view, int position);
}
