/*
 * Login response: the Result head plus the token, parent and children payload.
 */
package com.nortanor.bean;

/** 登录 / 登录头像应答 */
public class EntryResult extends Result {
	private EntryResultData data;

	public EntryResultData getData() {
		return data;
	}

	public void setData(EntryResultData data) {
		this.data = data;
	}
}
