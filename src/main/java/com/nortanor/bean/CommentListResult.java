/*
 * Comment-list response: the Result head plus one page of comments.
 */
package com.nortanor.bean;

/** 评论列表应答 */
public class CommentListResult extends Result {
	private CommentListData data;

	public CommentListData getData() {
		return data;
	}

	public void setData(CommentListData data) {
		this.data = data;
	}
}
