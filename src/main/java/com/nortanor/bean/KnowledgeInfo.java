/*
 * One parenting article as received: an id, a link, picture text, a title, a summary, a numeric
 * update time and a category code, all with plain accessors.
 */
package com.nortanor.bean;

/** 育儿知识（picUrl 为 ImageInfo 的 JSON 文本，type 0..5） */
public class KnowledgeInfo {
	private int id;
	private String url;
	private String picUrl;
	private String title;
	private String description;
	/**
	 * A long, unlike the String time in KnowledgeBean, so it must be formatted before display.
	 */
	private long updateTime;
	/**
	 * A plain int; nothing here checks it against any range.
	 */
	private int type;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
