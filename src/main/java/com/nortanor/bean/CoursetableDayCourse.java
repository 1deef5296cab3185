/*
 * One school day's lessons, split into a morning list and an afternoon list; each is null until
 * set, and this class does not sort them.
 */
package com.nortanor.bean;

import java.util.List;

/** 一天课程：上午、下午 */
public class CoursetableDayCourse {
	private List<CoursetableCourseInfo> am;
	private List<CoursetableCourseInfo> pm;

	public List<CoursetableCourseInfo> getAm() {
		return am;
	}

	public void setAm(List<CoursetableCourseInfo> am) {
		this.am = am;
	}

	public List<CoursetableCourseInfo> getPm() {
		return pm;
	}

	public void setPm(List<CoursetableCourseInfo> pm) {
		this.pm = pm;
	}
}
