/*
 * Token response: the Result head plus the token payload.
 */
package com.nortanor.bean;

/** 令牌应答（萤石或七牛） */
public class EzvizResult extends Result {
	private EzvizData data;

	public EzvizData getData() {
		return data;
	}

	public void setData(EzvizData data) {
		this.data = data;
	}
}
