/*
 * Holds the long identifier returned for a posted comment; it reads 0 until set.
 */
package com.nortanor.bean;

/** 新评论的 id */
public class CommentAddData {
	private long comment_id;

	public long getComment_id() {
		return comment_id;
	}

	public void setComment_id(long comment_id) {
		this.comment_id = comment_id;
	}
}
