package com.lib.basicframwork.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lib.basicframwork.task.TaskManager;

/**
 * Owns the background task managers of the app and the main-thread handler that CallBackTask
 * reports to. getTaskManagerRead runs the reading/search history tasks, getTaskManager the rest.
 */
public class ReadClient {

    private TaskManager mTaskManager;
    private TaskManager mTaskManagerRead;
    private Handler mCallBack;

    public ReadClient() {
        mTaskManager = new TaskManager();
        mTaskManagerRead = new TaskManager();
        mCallBack = new Handler(Looper.getMainLooper());
    }

    public TaskManager getTaskManager() {
        return mTaskManager;
    }

    public TaskManager getTaskManagerRead() {
        return mTaskManagerRead;
    }

    /**
     * Each overload posts one message to the main thread and reports whether it was queued.
     */
    public boolean sendCallBackMsg(int what) {
        return mCallBack.sendEmptyMessage(what);
    }

    public boolean sendCallBackMsg(int what, Object obj) {
        return mCallBack.sendMessage(Message.obtain(mCallBack, what, obj));
    }

    public boolean sendCallBackMsg(int what, int arg1, int arg2) {
        return mCallBack.sendMessage(Message.obtain(mCallBack, what, arg1, arg2));
    }

    public boolean sendCallBackMsg(int what, int arg1, int arg2, Object obj) {
        return mCallBack.sendMessage(Message.obtain(mCallBack, what, arg1, arg2, obj));
    }
}
