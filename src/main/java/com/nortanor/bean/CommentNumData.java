/*
 * Holds a comment count as an int that reads 0 until set.
 */
package com.nortanor.bean;

/** 评论数 */
public class CommentNumData {
	private int num;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
