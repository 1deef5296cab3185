/*
 * Display entry fixed at construction, with eight fields and getters only. typeRes, an int, is the
 * single field that decides how res is read.
 */
package com.nortanor.bean;

/**
 * 通知列表项：typeRes 1 为班级通知（res 为班级名），2 为学校公告（res 为幼儿园 id）；
 * imageurl 为 ImageInfo 的 JSON 文本
 */
public class NotifyItem {
	private int id;
	private String url;
	private String imageurl;
	private String title;
	private String res;
	private int typeRes;
	private String time;
	private String content;

	/**
	 * Six String parameters are stored in order without checks, so swapping two of them compiles
	 * and silently mislabels the entry.
	 */
	public NotifyItem(int id, String url, String imageurl, String title,
			String res, int typeRes, String time, String content) {
		this.id = id;
		this.url = url;
		this.imageurl = imageurl;
		this.title = title;
		this.res = res;
		this.typeRes = typeRes;
		this.time = time;
		this.content = content;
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

	public String getRes() {
		return res;
	}

	public int getTypeRes() {
		return typeRes;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
