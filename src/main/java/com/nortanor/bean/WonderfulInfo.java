/*
 * One highlight moment as received: two picture fields in text form, a class name, a description
 * and a numeric creation time.
 */
package com.nortanor.bean;

/** 精彩瞬间（picUrl 为 WonderfulPicture 的 JSON 文本，img 为 "[u1, u2]"） */
public class WonderfulInfo {
	private String picUrl;
	/**
	 * A single String rather than a list, so splitting it into separate addresses is left to the
	 * caller.
	 */
	private String img;
	private String className;
	private String description;
	private long createTime;

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
