/*
 * Holds the payment status as an int that reads 0 until set.
 */
package com.nortanor.bean;

/** 付费状态：type 1 已开通 */
public class IsChargesData {
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
