/*
 * Payment-status response: the Result head plus the status payload.
 */
package com.nortanor.bean;

/** 视频付费查询应答 */
public class IsChargesResult extends Result {
	private IsChargesData data;

	public IsChargesData getData() {
		return data;
	}

	public void setData(IsChargesData data) {
		this.data = data;
	}
}
