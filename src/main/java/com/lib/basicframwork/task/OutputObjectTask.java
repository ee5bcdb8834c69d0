/*
 * Writes one object to a file path with Java serialization as a Task, overwriting the file.
 */
package com.lib.basicframwork.task;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

public class OutputObjectTask extends Task {
	private Object objOut;
	private String filePath;

	public OutputObjectTask(String taskName, Object objOut, String filePath) {
		super(taskName);
		this.objOut = objOut;
		this.filePath = filePath;
	}

	@Override
	protected void doTask() {
		try (FileOutputStream fout = new FileOutputStream(filePath);
				ObjectOutputStream oos = new ObjectOutputStream(fout)) {
			oos.writeObject(objOut);
			// closing the object stream flushes its buffer and closes fout
			oos.close();
		} catch (Exception e) {
			// Failures, including NotSerializableException for an object that is not Serializable,
			// are only printed, so the task still ends normally.
			e.printStackTrace();
		} 
	}

}
