/*
 * A plain holder for one school announcement: ids, a link, a title, a time, body text and a
 * picture field kept as raw text. Each accessor only reads or writes its field, with no checks or
 * conversions.
 */
package com.nortanor.bean;

/** 学校公告（picUrl 为 ImageInfo 的 JSON 文本） */
public class AnnoumentInfo {
	private int id;
	private String url;
	/**
	 * Kept as a String, so nothing here parses or validates it, and it is null until set.
	 */
	private String picUrl;
	private String title;
	private int schoolId;
	/**
	 * A long, not formatted text, that reads 0 until set, so callers must format it before
	 * display.
	 */
	private long annmentTime;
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

	public int getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	public long getAnnmentTime() {
		return annmentTime;
	}

	public void setAnnmentTime(long annmentTime) {
		this.annmentTime = annmentTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
