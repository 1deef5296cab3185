/*
 * Child-detail response: the Result head plus the child's details.
 */
package com.nortanor.bean;

/** 孩子详情应答 */
public class StuInfoResult extends Result {
	private StuInfoData data;

	public StuInfoData getData() {
		return data;
	}

	public void setData(StuInfoData data) {
		this.data = data;
	}
}
