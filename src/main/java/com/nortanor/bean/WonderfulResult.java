/*
 * Adds a data field of type WonderfulData to Result, with a getter and setter.
 */
package com.nortanor.bean;

/** 精彩瞬间列表应答 */
public class WonderfulResult extends Result {
	private WonderfulData data;

	public WonderfulData getData() {
		return data;
	}

	public void setData(WonderfulData data) {
		this.data = data;
	}
}
