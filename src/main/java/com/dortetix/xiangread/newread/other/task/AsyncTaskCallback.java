/*
 * Single-method callback that hands a background task's typed result to its caller.
 */
package com.dortetix.xiangread.newread.other.task;

public interface AsyncTaskCallback<T> {
    void onResult(T result);
}
