/*
 * Callback given the integer position of a long-pressed item.
 */
package com.dortetix.xiangread.newread.other.view.listener;

public interface OnItemLongClickListener {
    void onItemLongClick(int i);
}
