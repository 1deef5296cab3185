/*
 * Wraps one dish picture as a nested ImageInfo, null until set.
 */
package com.nortanor.bean;

/** 菜品图片 */
public class WeekCookInfo2 {
	private ImageInfo pic;

	public ImageInfo getPic() {
		return pic;
	}

	public void setPic(ImageInfo pic) {
		this.pic = pic;
	}
}
