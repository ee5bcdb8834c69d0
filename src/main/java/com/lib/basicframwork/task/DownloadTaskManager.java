/*
 * Runs named Tasks on a fixed pool of ten threads and keeps a name-to-task map that refuses a
 * second task while its name is still present. Entries leave the map through remove, removeAll or
 * shutdown, or when Task.run removes its own entry on completion under this object's monitor, the
 * same lock every method here holds.
 */
package com.lib.basicframwork.task;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadTaskManager extends BaseTaskManager {
	private static final int THREAD_COUNT = 10;	// 开启的线程数
	private ExecutorService	mThreadPool;	// 线程池
	private HashMap<String, Task> mTaskMap;	// 包含的task列表

	
	
	/**
	 *  构造函数
	 */
	public DownloadTaskManager(){
		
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
		// Manager and map entry are set before execute because a pool thread may finish the task
		// at once and must find itself mapped in order to remove its own entry.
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
	
	public synchronized void shutdown(){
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
