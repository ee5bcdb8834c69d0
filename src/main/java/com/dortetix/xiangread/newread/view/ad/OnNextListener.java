/*
 * Callback interface with one method, onNext, that takes no arguments and returns nothing.
 */
package com.dortetix.xiangread.newread.view.ad;

public interface OnNextListener {
    void onNext();
}
