/*
 * Wraps the week's meals in a cookbook response; weekCook is null until set.
 */
package com.nortanor.bean;

/** 周食谱 */
public class WeekCookbookData {
	private WeekCook weekCook;

	public WeekCook getWeekCook() {
		return weekCook;
	}

	public void setWeekCook(WeekCook weekCook) {
		this.weekCook = weekCook;
	}
}
