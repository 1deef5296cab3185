/*
 * One page of comments plus a flag telling whether more can be fetched; hasMore is false and the
 * list null until set.
 */
package com.nortanor.bean;

import java.util.List;

/** 评论列表 */
public class CommentListData {
	private boolean hasMore;
	private List<CommentInfo> comment;

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public List<CommentInfo> getComment() {
		return comment;
	}

	public void setComment(List<CommentInfo> comment) {
		this.comment = comment;
	}
}
