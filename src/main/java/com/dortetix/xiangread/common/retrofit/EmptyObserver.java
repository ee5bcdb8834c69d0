/*
 * Observer that ignores subscription, values and completion and only prints and logs errors with
 * the current thread name; callers subclass it to override onNext when they need a value.
 */
package com.dortetix.xiangread.common.retrofit;

import com.lib.basicframwork.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class EmptyObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T value) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        LogUtils.i("EmptyObserver onError >>>>>>>>>>>>>> " + e.getMessage() + " thread:" + Thread.currentThread().getName());
    }

    @Override
    public void onComplete() {
    }
}
