/*
 * Version-check response: the Result head plus the version payload.
 */
package com.nortanor.bean;

/** 版本检查应答 */
public class VersionResult extends Result {
	private VersionData data;

	public VersionData getData() {
		return data;
	}

	public void setData(VersionData data) {
		this.data = data;
	}
}
