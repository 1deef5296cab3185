/*
 * Holds a week of meals as one list per weekday and turns a Calendar day number into that day's
 * list. getWeekCookInfo never returns null: weekend days, unknown numbers and unset days all give
 * a fresh empty list.
 */
package com.nortanor.bean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** 一周食谱：周一至周五各一组餐 */
public class WeekCook {
	private List<WeekCookInfo> monday;
	private List<WeekCookInfo> tuesday;
	private List<WeekCookInfo> wednesday;
	private List<WeekCookInfo> thursday;
	private List<WeekCookInfo> friday;

	public List<WeekCookInfo> getMonday() {
		return monday;
	}

	public void setMonday(List<WeekCookInfo> monday) {
		this.monday = monday;
	}

	public List<WeekCookInfo> getTuesday() {
		return tuesday;
	}

	public void setTuesday(List<WeekCookInfo> tuesday) {
		this.tuesday = tuesday;
	}

	public List<WeekCookInfo> getWednesday() {
		return wednesday;
	}

	public void setWednesday(List<WeekCookInfo> wednesday) {
		this.wednesday = wednesday;
	}

	public List<WeekCookInfo> getThursday() {
		return thursday;
	}

	public void setThursday(List<WeekCookInfo> thursday) {
		this.thursday = thursday;
	}

	public List<WeekCookInfo> getFriday() {
		return friday;
	}

	public void setFriday(List<WeekCookInfo> friday) {
		this.friday = friday;
	}

	/**
	 * 某天的食谱
	 * @param weekday Calendar.DAY_OF_WEEK（周一为 2，周五为 6）
	 * @return 当天的餐，周末或当天没有食谱时为空表
	 */
	public List<WeekCookInfo> getWeekCookInfo(int weekday) {
		// Starts as null, so any day not matched below, such as Calendar.SATURDAY (7) or SUNDAY
		// (1), falls through to the empty list.
		List<WeekCookInfo> list = null;
		switch (weekday) {
		case Calendar.MONDAY:
			list = monday;
			break;
		case Calendar.TUESDAY:
			list = tuesday;
			break;
		case Calendar.WEDNESDAY:
			list = wednesday;
			break;
		case Calendar.THURSDAY:
			list = thursday;
			break;
		case Calendar.FRIDAY:
			list = friday;
			break;
		}
		// Returns a new empty list each time, so adding to it changes nothing stored; a set day's
		// list is returned itself, so changing that list does change what is stored.
		return list != null ? list : new ArrayList<WeekCookInfo>();
	}
}
