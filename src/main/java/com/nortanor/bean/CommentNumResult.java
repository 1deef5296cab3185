/*
 * Comment-count response: the Result head plus the count payload.
 */
package com.nortanor.bean;

/** 评论数应答 */
public class CommentNumResult extends Result {
	private CommentNumData data;

	public CommentNumData getData() {
		return data;
	}

	public void setData(CommentNumData data) {
		this.data = data;
	}
}
