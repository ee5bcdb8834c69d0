/*
 * Writes a string's bytes, in the platform default charset, to a file path as a Task, replacing
 * any existing content.
 */
package com.lib.basicframwork.task;

import java.io.FileOutputStream;

public class OutputFileTask extends Task {
	private String data;
	private String filePath;
	
	public OutputFileTask(String taskName, String data, String filePath) {
		super(taskName);
		this.data = data;
		this.filePath = filePath;
	}

	@Override
	protected void doTask() {
		// Locking on the data string stops tasks that share the same string instance from writing
		// at the same time.
		synchronized (data) {
			FileOutputStream local = null;
			try {
				local = new FileOutputStream(filePath);
				local.write(data.getBytes());
				local.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (local != null) {
					try {
						local.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
