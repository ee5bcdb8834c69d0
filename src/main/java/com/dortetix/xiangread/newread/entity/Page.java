/*
 * Groups the title and body lines of one rendered page, along with its index and its ad and
 * bookmark flags. The page's character range is derived only from the body lines, using their
 * start offsets and lengths.
 */
package com.dortetix.xiangread.newread.entity;

import java.util.ArrayList;
import java.util.List;

public class Page {
	public int index; // 当前页
	
	public List<Line> titles = new ArrayList<>();
	public List<Line> contents = new ArrayList<>();
	public boolean adFlag = false; //广告页
	public boolean hasBookLabel=false;//是否有书签标记
	public Page(int index) {
		this.index = index;
	}

	public int getStart() {
		return contents.size() > 0 ? contents.get(0).start : 0;
	}

	public int getEnd() { // 当前页最后一个字符索引位置+1
		if (contents.size() > 0) {
			Line last = contents.get(contents.size() - 1);
			return last.start + last.content.length();
		}
		return 0;
	}
	
	public Line getLastLine(){
		Line line = null;
		if(contents != null){
			if(!contents.isEmpty()){
				line = contents.get(contents.size()-1);
			}
		}
		return line;
	}
	public Line getFirstLine(){
		Line line = null;
		if(contents != null){
			if(!contents.isEmpty()){
				line = contents.get(0);
			}
		}
		return line;
	}
	/**
	 * For example, a first line starting at 120 and a last line starting at 150 with 10 characters
	 * give [120, 159]. A page with no body lines gives [0, -1].
	 */
	public int[] getPageRange(){
		int s = getStart();
		int e = getEnd() - 1;
		int arr[] = new int[2];
		arr[0] = s;
		arr[1] = e;
		return arr; // 起止字符索引，均包含在内
	}
	
	/**
	 * 销毁页面数据
	 */
	public void destroy() {
		titles.clear();
		contents.clear();
	}
}
