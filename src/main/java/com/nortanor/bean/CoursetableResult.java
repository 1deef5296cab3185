/*
 * Timetable response: the Result head plus the timetable payload.
 */
package com.nortanor.bean;

/** 课程表应答 */
public class CoursetableResult extends Result {
	private CoursetableData data;

	public CoursetableData getData() {
		return data;
	}

	public void setData(CoursetableData data) {
		this.data = data;
	}
}
