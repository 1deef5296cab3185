/*
 * The payload is a bare int, not an object, and reads 0 until set.
 */
package com.nortanor.bean;

/** 摄像头开放查询应答：data 1 为开放 */
public class IsCameraOpenResult extends Result {
	private int data;

	public int getData() {
		return data;
	}

	public void setData(int data) {
		this.data = data;
	}
}
