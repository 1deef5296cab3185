/*
 * The timetable for Monday to Friday, one CoursetableDayCourse per weekday, with no field for the
 * weekend.
 */
package com.nortanor.bean;

/** 一周课程 */
public class CoursetableWeekCourse {
	/**
	 * Each day is null until set. Unlike WeekCook, there is no Calendar-based lookup that turns
	 * null into an empty value, so callers pick the getter and must check for null.
	 */
	private CoursetableDayCourse monday;
	private CoursetableDayCourse tuesday;
	private CoursetableDayCourse wednesday;
	private CoursetableDayCourse thursday;
	private CoursetableDayCourse friday;

	public CoursetableDayCourse getMonday() {
		return monday;
	}

	public void setMonday(CoursetableDayCourse monday) {
		this.monday = monday;
	}

	public CoursetableDayCourse getTuesday() {
		return tuesday;
	}

	public void setTuesday(CoursetableDayCourse tuesday) {
		this.tuesday = tuesday;
	}

	public CoursetableDayCourse getWednesday() {
		return wednesday;
	}

	public void setWednesday(CoursetableDayCourse wednesday) {
		this.wednesday = wednesday;
	}

	public CoursetableDayCourse getThursday() {
		return thursday;
	}

	public void setThursday(CoursetableDayCourse thursday) {
		this.thursday = thursday;
	}

	public CoursetableDayCourse getFriday() {
		return friday;
	}

	public void setFriday(CoursetableDayCourse friday) {
		this.friday = friday;
	}
}
