/*
 * Callback given the integer position of a clicked item.
 */
package com.dortetix.xiangread.newread.other.view.listener;

public interface OnItemClickListener {
    void onItemClick(int i);
}
