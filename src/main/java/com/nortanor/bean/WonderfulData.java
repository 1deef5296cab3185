/*
 * Wraps the highlight entries for a response; the list is null until set.
 */
package com.nortanor.bean;

import java.util.List;

/** 精彩瞬间列表 */
public class WonderfulData {
	private List<WonderfulInfo> wonderful;

	public List<WonderfulInfo> getWonderful() {
		return wonderful;
	}

	public void setWonderful(List<WonderfulInfo> wonderful) {
		this.wonderful = wonderful;
	}
}
