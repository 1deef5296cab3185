/*
 * A display entry with a time, a poster and images, all set only by the constructor.
 */
package com.nortanor.bean;

import java.util.List;

/** 瞬间集锦列表项 */
public class MineCollectionItem {
	private String time;
	private String who;
	private List<String> images;

	public MineCollectionItem(String time, String who, List<String> images) {
		this.time = time;
		this.who = who;
		// Stores the caller's list itself, so later changes to that list show through getImages.
		this.images = images;
	}

	public String getTime() {
		return time;
	}

	public String getWho() {
		return who;
	}

	public List<String> getImages() {
		return images;
	}
}
