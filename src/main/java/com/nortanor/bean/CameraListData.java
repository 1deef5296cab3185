/*
 * Wraps the camera entries carried in a camera-list response; the list is null until set.
 */
package com.nortanor.bean;

import java.util.List;

/** 宝贝在线的班级摄像头列表 */
public class CameraListData {
	private List<BabyOnlineItemBean> camera;

	public List<BabyOnlineItemBean> getCamera() {
		return camera;
	}

	public void setCamera(List<BabyOnlineItemBean> camera) {
		this.camera = camera;
	}
}
