/*
 * Runs named Tasks on a fixed pool of ten threads, refusing a new task while another of the same
 * name is mapped. Tasks leave the map through remove, removeAll or shutdown, or by removing their
 * own entry from Task.run under this object's monitor, which every method here also locks.
 */
package com.lib.basicframwork.task;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager extends BaseTaskManager {
	private static final int THREAD_COUNT = 10;	// 开启的线程数
	private ExecutorService	mThreadPool;	// 线程池
	private HashMap<String, Task> mTaskMap;	// 包含的task列表

	
	
	/**
	 *  构造函数
	 */
	public TaskManager(){
		
		mThreadPool = Executors.newFixedThreadPool(THREAD_COUNT);
		mTaskMap = new HashMap<String, Task>();
	}
	
	/**
	 *  添加task，如果task和已有的task重名，不加入线程池并返回false。
	 *  @return 加入成功返回true，失败返回false。
	 */
	public synchronized boolean addTask(Task task){
		if (mThreadPool.isShutdown()) {
			return false;
		}
		Task sameTask = mTaskMap.get(task.getTaskName());
		if (sameTask != null) {
			return false;
		}
		// Both are set before execute because the task may run and finish on a pool thread at once
		// and must then find itself mapped to drop its entry.
		task.setTaskManager(this);
		mTaskMap.put(task.getTaskName(), task);
		mThreadPool.execute(task);
		return true;
	}
	
	/**
	 *  获取正在运行的task
	 */
	public synchronized Task getTask(String taskName){
		return mTaskMap.get(taskName);
	}
	
	/**
	 *  删除一个正在运行的线程,想要实际的停止，必须在task实现的，重载doTask的线程检查他的isCancel状态变量。
	 */
	public synchronized void remove(String taskName){
		Task CurTask = mTaskMap.get(taskName);
		if (CurTask != null) {
			CurTask.cancel();
			mTaskMap.remove(taskName);
		}
	}
	
	/**
	 *  删除所有正在运行的线程。
	 */
	public synchronized void removeAll(){
		// cancel所有task
		for (Task task : mTaskMap.values()) {
			if(task != null){
				task.cancel();
			}
		}
		// 清除引用
		mTaskMap.clear();
	}
	
	/**
	 *  停止线程池，调用此方法后，所有add进来的task都不会执行。所有正在运行的task不会停止，需要在doTask中自己检查isCancel状态变量。
	 */
	public synchronized void shutdown() {
		// Tasks already queued are still handed to run after pool shutdown, but the cancel below
		// makes run return without calling doTask.
		mThreadPool.shutdown();
		// cancel所有task
		for (Task task : mTaskMap.values()) {
			if(task != null){
				task.cancel();
			}
		}
		// 清除引用
		mTaskMap.clear();
	}
}
