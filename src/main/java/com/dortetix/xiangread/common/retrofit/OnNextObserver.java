package com.dortetix.xiangread.common.retrofit;

import com.lib.basicframwork.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Callers implement onNext only. onSubscribe and onComplete do nothing, and errors are printed and
 * logged unless the caller overrides onError.
 */
public abstract class OnNextObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public abstract void onNext(T value);

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        LogUtils.i("OnNextObserver onError >>>>>>>>>>>>>> " + e.getMessage() + " thread:" + Thread.currentThread().getName());
    }

    @Override
    public void onComplete() {
    }
}
