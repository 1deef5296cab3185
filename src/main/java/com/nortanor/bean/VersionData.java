/*
 * Update-check payload: a state code, change notes and an address.
 */
package com.nortanor.bean;

/** 版本信息：state 1 可选更新，2 强制更新 */
public class VersionData {
	/**
	 * A plain int that reads 0 until set; nothing here rejects other values.
	 */
	private int state;
	private String changes;
	private String url;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getChanges() {
		return changes;
	}

	public void setChanges(String changes) {
		this.changes = changes;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
