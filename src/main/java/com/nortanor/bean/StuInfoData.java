/*
 * Details of one child: a photo address, the student number, the teacher's name and phone, the
 * birthday and the enrolment time. All are Strings with plain accessors.
 */
package com.nortanor.bean;

/** 孩子详情（birthday、join_time 为 yyyyMMddHHmmss） */
public class StuInfoData {
	private String headImgUrl;
	private String student_no;
	private String teacherName;
	/**
	 * Kept as text so that formatting such as leading zeros survives.
	 */
	private String techerPhone;
	/**
	 * Stored as text; callers parse it themselves to show a date, and nothing here rejects a short
	 * or malformed value.
	 */
	private String birthday;
	private String join_time;

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getStudent_no() {
		return student_no;
	}

	public void setStudent_no(String student_no) {
		this.student_no = student_no;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTecherPhone() {
		return techerPhone;
	}

	public void setTecherPhone(String techerPhone) {
		this.techerPhone = techerPhone;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getJoin_time() {
		return join_time;
	}

	public void setJoin_time(String join_time) {
		this.join_time = join_time;
	}
}
