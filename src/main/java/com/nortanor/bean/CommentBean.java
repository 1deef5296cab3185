/*
 * One comment prepared for display, made of seven text fields that only the constructor sets.
 * There are getters but no setters, so changing an entry means building a new instance.
 */
package com.nortanor.bean;

/** 评论列表项 */
public class CommentBean {
	private String userid;
	private String commentid;
	private String relativeid;
	private String who;
	private String time;
	private String content;
	private String img_url;

	/**
	 * Stores the arguments in order with no null checks; because all of them are Strings, a wrong
	 * argument order compiles and silently swaps fields.
	 */
	public CommentBean(String userid, String commentid, String relativeid,
			String who, String time, String content, String img_url) {
		this.userid = userid;
		this.commentid = commentid;
		this.relativeid = relativeid;
		this.who = who;
		this.time = time;
		this.content = content;
		this.img_url = img_url;
	}

	public String getUserid() {
		return userid;
	}

	public String getCommentid() {
		return commentid;
	}

	public String getRelativeid() {
		return relativeid;
	}

	public String getWho() {
		return who;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getImg_url() {
		return img_url;
	}
}
