/*
 * One class notice as received. It matches AnnoumentInfo field for field, except that classId and
 * noticeTime replace schoolId and annmentTime.
 */
package com.nortanor.bean;

/** 班级通知（picUrl 为 ImageInfo 的 JSON 文本） */
public class NoticeInfo {
	private int id;
	/**
	 * Neither url nor content is required here; both may be null.
	 */
	private String url;
	private String picUrl;
	private String title;
	private int classId;
	/**
	 * A long that reads 0 until set; formatting it for display is left to callers.
	 */
	private long noticeTime;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public long getNoticeTime() {
		return noticeTime;
	}

	public void setNoticeTime(long noticeTime) {
		this.noticeTime = noticeTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
