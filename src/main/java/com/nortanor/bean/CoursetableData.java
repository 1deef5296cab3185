/*
 * Wraps the week's timetable inside a timetable response; weekCourse is null until set.
 */
package com.nortanor.bean;

/** 课程表 */
public class CoursetableData {
	private CoursetableWeekCourse weekCourse;

	public CoursetableWeekCourse getWeekCourse() {
		return weekCourse;
	}

	public void setWeekCourse(CoursetableWeekCourse weekCourse) {
		this.weekCourse = weekCourse;
	}
}
