/*
 * One comment as sent by the server, with author, time, text and avatar. Every field is a String
 * with a plain getter and setter.
 */
package com.nortanor.bean;

/** 评论（id 为数字串，create_time 为毫秒数串） */
public class CommentInfo {
	private String id;
	private String user_id;
	private String user_name;
	/**
	 * Stored as text; turning it into a date is left to the caller, and a non-numeric value is not
	 * rejected here.
	 */
	private String create_time;
	private String content;
	/**
	 * May be null when unset; nothing here supplies a default avatar.
	 */
	private String head_img_url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHead_img_url() {
		return head_img_url;
	}

	public void setHead_img_url(String head_img_url) {
		this.head_img_url = head_img_url;
	}
}
