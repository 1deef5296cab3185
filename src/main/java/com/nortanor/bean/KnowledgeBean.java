/*
 * Display entry for one parenting article, built from text values for the list. Only commentNum
 * can change after construction, and it has no getter here.
 */
package com.nortanor.bean;

/** 育儿知识列表项（imageurl 为 ImageInfo 的 JSON 文本，type 为分类名） */
public class KnowledgeBean {
	private int id;
	private String url;
	private String imageurl;
	private String title;
	private String content;
	private String time;
	private String type;
	private String commentNum;

	/**
	 * Every argument except id is a String stored as given, so the argument order must match the
	 * parameter list exactly.
	 */
	public KnowledgeBean(int id, String url, String imageurl, String title,
			String content, String time, String type) {
		this.id = id;
		this.url = url;
		this.imageurl = imageurl;
		this.title = title;
		this.content = content;
		this.time = time;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getImageurl() {
		return imageurl;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
}
