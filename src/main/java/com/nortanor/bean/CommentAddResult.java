/*
 * Response to posting a comment: the Result head plus the new comment's id.
 */
package com.nortanor.bean;

/** 发表评论应答 */
public class CommentAddResult extends Result {
	private CommentAddData data;

	public CommentAddData getData() {
		return data;
	}

	public void setData(CommentAddData data) {
		this.data = data;
	}
}
