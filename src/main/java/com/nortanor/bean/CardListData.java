/*
 * Wraps a response's card records, held in the tempSchoolId field as a list of CardInfo that is
 * null until set.
 */
package com.nortanor.bean;

import java.util.List;

/** 刷卡记录列表 */
public class CardListData {
	private List<CardInfo> tempSchoolId;

	public List<CardInfo> getTempSchoolId() {
		return tempSchoolId;
	}

	public void setTempSchoolId(List<CardInfo> tempSchoolId) {
		this.tempSchoolId = tempSchoolId;
	}
}
