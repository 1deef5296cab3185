/*
 * One lesson with its position and name, sortable by position.
 */
package com.nortanor.bean;

/** 一节课：按 sort 排列（上午 4 节，下午 3 节） */
public class CoursetableCourseInfo implements Comparable<CoursetableCourseInfo> {
	private int sort;
	private String name;

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Orders by sort ascending, so sort 1 against 3 returns a negative value; equal sorts return 0
	 * whatever the names.
	 */
	@Override
	public int compareTo(CoursetableCourseInfo another) {
		return Integer.compare(sort, another.sort);
	}
}
