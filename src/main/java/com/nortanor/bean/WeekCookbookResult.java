/*
 * Cookbook response: the Result head plus the week of meals.
 */
package com.nortanor.bean;

/** 周食谱应答 */
public class WeekCookbookResult extends Result {
	private WeekCookbookData data;

	public WeekCookbookData getData() {
		return data;
	}

	public void setData(WeekCookbookData data) {
		this.data = data;
	}
}
