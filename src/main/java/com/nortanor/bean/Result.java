/*
 * Subclasses add their own data field beside this shared head.
 */
package com.nortanor.bean;

/** 后台应答 {"head":{"code":…},"data":…} 的公共部分 */
public class Result {
	private Head head;

	public Head getHead() {
		return head;
	}

	public void setHead(Head head) {
		this.head = head;
	}
}
