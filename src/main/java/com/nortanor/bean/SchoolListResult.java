/*
 * School-list response: the Result head plus the school list payload.
 */
package com.nortanor.bean;

/** 幼儿园列表应答 */
public class SchoolListResult extends Result {
	private SchoolListData data;

	public SchoolListData getData() {
		return data;
	}

	public void setData(SchoolListData data) {
		this.data = data;
	}
}
