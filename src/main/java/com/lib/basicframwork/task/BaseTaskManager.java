package com.lib.basicframwork.task;

/**
 * Tasks look up their manager when finished and call remove with their own name while that name
 * still maps to them.
 */
public abstract class BaseTaskManager {

    public abstract boolean addTask(Task task);

    public abstract Task getTask(String taskName);

    public abstract void remove(String taskName);

    public abstract void removeAll();

    public abstract void shutdown();
}
