/*
 * Holds one card-swipe record with its times, a status code and a photo address.
 */
package com.nortanor.bean;

/** 刷卡记录：createTime yyyy-MM-dd HH:mm:ss，time am/pm，state 1 正常 2 迟到 3 早退 */
public class CardInfo {
	private String createTime;
	private String time;
	/**
	 * A plain int with no checks, so any code is stored as given, and it reads 0 if never set.
	 */
	private int state;
	private String headImgUrl;
	/**
	 * A second time field kept as text beside createTime; nothing here converts or compares the
	 * two.
	 */
	private String cardTime;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getCardTime() {
		return cardTime;
	}

	public void setCardTime(String cardTime) {
		this.cardTime = cardTime;
	}
}
