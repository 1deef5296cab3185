/*
 * Camera-list response: the Result head plus the camera list payload.
 */
package com.nortanor.bean;

/** 宝贝在线摄像头列表应答 */
public class CameraListResult extends Result {
	private CameraListData data;

	public CameraListData getData() {
		return data;
	}

	public void setData(CameraListData data) {
		this.data = data;
	}
}
