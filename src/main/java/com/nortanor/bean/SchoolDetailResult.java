/*
 * School-detail response: the Result head plus one school's details.
 */
package com.nortanor.bean;

/** 幼儿园详情应答 */
public class SchoolDetailResult extends Result {
	private SchoolDetailData data;

	public SchoolDetailData getData() {
		return data;
	}

	public void setData(SchoolDetailData data) {
		this.data = data;
	}
}
