package com.dortetix.xiangread.library.xadapter;

/**
 * Chooses the layout of a data row: the returned order is 1 for the first layout given to
 * {@link XAdapter#item(int)}, 2 for the second, and so on.
 */
public interface ItemType<T> {
    int getItemOrder(T data, int position);
}
