/*
 * Overrides each MySyntherizer call to post the parent method to one HandlerThread; the
 * constructor queues init first, so every later task sees isInited already set. Since one thread
 * drains the queue in order, calls never overlap, and the INIT_SUCCESS or INIT_ERROR message
 * reaches the main handler from the worker thread.
 */
package com.dortetix.xiangread.newread.other.listen;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs every engine call on its own worker thread, in call order, so nothing blocks the UI and a
 * call made during initialisation waits until init has finished.
 */
public class NonBlockSyntherizer extends MySyntherizer {

    /**
     * The worker thread lives from construction until release() quits it.
     */
    private HandlerThread hThread;
    private Handler tHandler;

    public NonBlockSyntherizer(Context context, final InitConfig initConfig, Handler mainHandler) {
        super(context, mainHandler);
        hThread = new HandlerThread("NonBlockSyntherizer-thread");
        hThread.start();
        tHandler = new Handler(hThread.getLooper());
        // Posted before any caller can post, so init is the first task the worker runs.
        tHandler.post(new Runnable() {
            @Override
            public void run() {
                init(initConfig);
            }
        });
    }

    @Override
    public void setParams(final Map<String, String> params) {
        // 复制一份，调用方之后修改 map 不影响这次设置
        final Map<String, String> copy = new HashMap<>(params);
        tHandler.post(new Runnable() {
            @Override
            public void run() {
                // NonBlockSyntherizer.super reaches the parent method; plain super inside the
                // Runnable would mean Object's.
                NonBlockSyntherizer.super.setParams(copy);
            }
        });
    }

    @Override
    public void batchSpeak(final List<Pair<String, Integer>> texts) {
        // The list is posted as given and read only when the task runs.
        tHandler.post(new Runnable() {
            @Override
            public void run() {
                NonBlockSyntherizer.super.batchSpeak(texts);
            }
        });
    }

    @Override
    public void loadModel(final String voice) {
        tHandler.post(new Runnable() {
            @Override
            public void run() {
                NonBlockSyntherizer.super.loadModel(voice);
            }
        });
    }

    @Override
    public void pause() {
        tHandler.post(new Runnable() {
            @Override
            public void run() {
                NonBlockSyntherizer.super.pause();
            }
        });
    }

    @Override
    public void resume() {
        tHandler.post(new Runnable() {
            @Override
            public void run() {
                NonBlockSyntherizer.super.resume();
            }
        });
    }

    @Override
    public void stop() {
        tHandler.post(new Runnable() {
            @Override
            public void run() {
                NonBlockSyntherizer.super.stop();
            }
        });
    }

    /**
     * Releases the engine and then ends the worker thread; calls made after this are dropped.
     */
    @Override
    public void release() {
        tHandler.post(new Runnable() {
            @Override
            public void run() {
                NonBlockSyntherizer.super.release();
                // Tasks queued before release run first; quit then discards anything queued behind
                // this one, and posts after it are not run.
                hThread.quit();
            }
        });
    }
}
