/*
 * Holds one laid-out line of text: its string, its starting character offset and its drawing
 * position.
 */
package com.dortetix.xiangread.newread.entity;

public class Line {
	
	public Line(String content, int start) {
		this.content = content;
		this.start = start;
	}
	public String content;
	public int start;
	/** y 坐标*/
	public float y;
	/** x 坐标*/
	public float x;
}
