/*
 * One meal of a day: an int meal code, a description and its dish pictures.
 */
package com.nortanor.bean;

import java.util.List;

/** 一餐：name 1 早餐，2 午餐，3 晚餐 */
public class WeekCookInfo {
	/**
	 * An int code, not text, that reads 0 until set.
	 */
	private int name;
	private String desc;
	private List<WeekCookInfo2> cooks;

	public int getName() {
		return name;
	}

	public void setName(int name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<WeekCookInfo2> getCooks() {
		return cooks;
	}

	public void setCooks(List<WeekCookInfo2> cooks) {
		this.cooks = cooks;
	}
}
