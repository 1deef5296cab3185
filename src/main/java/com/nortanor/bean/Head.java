/*
 * The status part of every Result; code is an int that reads 0 until set.
 */
package com.nortanor.bean;

/** 应答头，code 为 200 表示成功 */
public class Head {
	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
