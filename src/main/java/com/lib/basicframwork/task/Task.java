package com.lib.basicframwork.task;

/**
 * A task cancelled before its thread starts never runs doTask.
 */
public abstract class Task implements Runnable {
    protected String mTaskName;
    protected volatile boolean isCancel;
    protected BaseTaskManager mTaskManager = null;

    public Task(String taskName) {
        mTaskName = taskName;
        isCancel = false;
    }

    public BaseTaskManager getTaskManager() {
        return mTaskManager;
    }

    public void setTaskManager(BaseTaskManager taskManager) {
        this.mTaskManager = taskManager;
    }

    public String getTaskName() {
        return mTaskName;
    }

    /**
     * The manager finds a task by this name, so changing it after addTask makes remove look up the
     * new name.
     */
    public void setTaskName(String mTaskName) {
        this.mTaskName = mTaskName;
    }

    /**
     * 设置这个task的为取消状态，但是如果doTask的内容中不间歇的，检查isCancel变量，那么并不会实际暂停task的运作。
     */
    public void cancel() {
        this.isCancel = true;
    }

    @Override
    public void run() {
        if (!isCancel) {
            doTask();
            // The task removes its own entry so the name can be reused in addTask; a newer task
            // added under the same name after this one was removed is left running.
            if (mTaskManager != null) {
                synchronized (mTaskManager) {
                    if (mTaskManager.getTask(mTaskName) == this) mTaskManager.remove(mTaskName);
                }
            }
            // Marking it cancelled afterwards turns a second run of the same instance into a
            // no-op.
            cancel();
        }
    }

    /**
     * 注意：应该定期检查isCancel状态变量，如果为真（表示该线程被要求取消运行）
     * 1.你应该做与线程停止相关的处理
     * 2.退出doTask，结束这个task的线程
     */
    abstract protected void doTask();
}
