/*
 * Holds a book's chapter list together with the expected chapter count and a last-update time, and
 * reports whether the list is complete.
 */
package com.dortetix.xiangread.newread.content;

import com.dortetix.xiangread.newread.entity.Catalog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DirInfo implements Serializable{
	private List<Catalog> data = new ArrayList<Catalog>();
	public int chapterCounts = 0;
	/**
	 * Complete only when a positive expected count exists and the list has reached it: with
	 * chapterCounts 100, 100 entries give true and 50 give false, and a count of 0 always gives
	 * false.
	 */
	public boolean isFullDirLoaded(){
		return data.size() >= chapterCounts && chapterCounts > 0;
	}

	public long last_updatetime = 0;
	private String bookId;


	public DirInfo setData(List<Catalog> data) {
		this.data = data;
		return this;
	}

	public long getLast_updatetime() {
		return last_updatetime;
	}

	public DirInfo setLast_updatetime(long last_updatetime) {
		this.last_updatetime = last_updatetime;
		return this;
	}

	public String getBookId() {
		return bookId;
	}

	public DirInfo setBookId(String bookId) {
		this.bookId = bookId;
		return this;
	}

	public void setChapterCounts(int chapterCounts) {
		this.chapterCounts = chapterCounts;
	}

	public boolean isEmpty() {
		return data == null || data.isEmpty();
	}

	public List<Catalog> getData(){
		return data;
	}
	public static DirInfo create(String bookId, long last_updatetime, List<Catalog> dataList, int chapterCounts){
		DirInfo dirInfo = new DirInfo();
		// Copies the entries into the instance's own list, and a null list leaves it empty;
		// setData, by contrast, stores the given list itself.
		if(dataList != null)
			dirInfo.data.addAll(dataList);
		dirInfo.last_updatetime = last_updatetime;
		dirInfo.bookId = bookId;
		dirInfo.chapterCounts = chapterCounts;
		return dirInfo;
	}
}
