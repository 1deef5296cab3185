/*
 * Holds a single url string with a plain getter and setter.
 */
package com.nortanor.bean;

/** 精彩瞬间发布者头像 */
public class WonderfulPicture {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
