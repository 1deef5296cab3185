/*
 * Wraps a list of schools, reusing SchoolDetailData for each entry; the list is null until set.
 */
package com.nortanor.bean;

import java.util.List;

/** 幼儿园列表 */
public class SchoolListData {
	private List<SchoolDetailData> school;

	public List<SchoolDetailData> getSchool() {
		return school;
	}

	public void setSchool(List<SchoolDetailData> school) {
		this.school = school;
	}
}
