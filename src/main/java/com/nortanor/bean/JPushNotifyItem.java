/*
 * A Serializable push message fixed at construction: the type code and the text have getters but
 * no setters, so it can be passed whole wherever Java serialization is used.
 */
package com.nortanor.bean;

import java.io.Serializable;

/** 推送消息：type 1 为接送提醒（msgContent 为提醒内容），201 为账号在另一台手机登录 */
public class JPushNotifyItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private int type;
	private String msgContent;

	public JPushNotifyItem(int type, String msgContent) {
		this.type = type;
		this.msgContent = msgContent;
	}

	public int getType() {
		return type;
	}

	public String getMsgContent() {
		return msgContent;
	}
}
