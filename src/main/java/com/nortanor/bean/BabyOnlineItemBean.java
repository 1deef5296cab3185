/*
 * One entry in the list of class cameras, pairing an int id and a title with an image address and
 * a camera identifier.
 */
package com.nortanor.bean;

/** 宝贝在线列表项（id 为班级 id） */
public class BabyOnlineItemBean {
	private int id;
	private String title;
	private String img_uri;
	/**
	 * Kept as text, unlike the numeric id, so it is passed on unchanged.
	 */
	private String camera_id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg_uri() {
		return img_uri;
	}

	public void setImg_uri(String img_uri) {
		this.img_uri = img_uri;
	}

	public String getCamera_id() {
		return camera_id;
	}

	public void setCamera_id(String camera_id) {
		this.camera_id = camera_id;
	}
}
