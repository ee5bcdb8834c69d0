/*
 * Wraps the outcome of loading a book's directory: success with a DirInfo, a general failure, or a
 * book that has no directory, each with an optional message. getContent hands out the chapter list
 * only for a success that still holds entries.
 */
package com.dortetix.xiangread.newread.content;

import com.dortetix.xiangread.newread.entity.Catalog;

import java.util.List;

public class DirectoryLoadResult{
	public enum LoadState{
		success,
		failed,
		no_directory
	}

	private LoadState state;
	private DirInfo dirInfo = null;
	private String tipMsg;
	private String bookId;

	public DirInfo getDirInfo() {
		return dirInfo;
	}

	public DirectoryLoadResult setDirInfo(DirInfo dirInfo) {
		this.dirInfo = dirInfo;
		return this;
	}

	public LoadState getState() {
		return state;
	}

	public DirectoryLoadResult setState(LoadState state){
		this.state = state;
		return this;
	}


	public String getTipMsg() {
		return tipMsg;
	}

	public DirectoryLoadResult setTipMsg(String tipMsg){
		this.tipMsg = tipMsg;
		return this;
	}

	public String getBookId(){
		return bookId;
	}

	public DirectoryLoadResult setBookId(String bookId){
		this.bookId = bookId;
		return this;
	}

	static public DirectoryLoadResult createSuccess(String bookId, DirInfo data){
		DirectoryLoadResult result = new DirectoryLoadResult();
		// A missing or empty directory cannot count as a success; it becomes a failed result with
		// a message that the directory parameter is empty.
		if(data == null || data.isEmpty()){
			return createFailed(bookId, "参数错误：目录为空");
		}
		result.bookId = bookId;
		result.state = LoadState.success;
		result.tipMsg = null;
		result.dirInfo = data;
		return result;
	}

	static public DirectoryLoadResult createFailed(String bookId, String errMsg){
		DirectoryLoadResult directoryLoadResult = new DirectoryLoadResult();
		directoryLoadResult.bookId = bookId;
		directoryLoadResult.state = LoadState.failed;
		directoryLoadResult.tipMsg = errMsg;
		return directoryLoadResult;
	}

	/**
	 * Uses the no_directory state instead of failed; dirInfo stays null and errMsg becomes the tip
	 * message.
	 */
	static public DirectoryLoadResult createBookNoDirectory(String bookId, String errMsg){
		DirectoryLoadResult directoryLoadResult = new DirectoryLoadResult();
		directoryLoadResult.bookId = bookId;
		directoryLoadResult.state = LoadState.no_directory;
		directoryLoadResult.tipMsg = errMsg;
		return directoryLoadResult;
	}

	public boolean isSuccess(){
		return state == LoadState.success && dirInfo != null && !dirInfo.isEmpty();
	}

	/**
	 * Returns null for every non-success state, so callers must check for null before iterating.
	 */
	public List<Catalog> getContent(){
		if(isSuccess())
			return dirInfo.getData();
		return null;
	}
}
