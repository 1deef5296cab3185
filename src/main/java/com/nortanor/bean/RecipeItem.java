/*
 * Recipe entry with text and image addresses set by the constructor, which stores the caller's
 * list itself.
 */
package com.nortanor.bean;

import java.util.List;

/** 食谱列表项：文字与菜品图片 */
public class RecipeItem {
	private String context;
	private List<String> images;

	public RecipeItem(String context, List<String> images) {
		this.context = context;
		this.images = images;
	}

	public String getContext() {
		return context;
	}

	public List<String> getImages() {
		return images;
	}
}
