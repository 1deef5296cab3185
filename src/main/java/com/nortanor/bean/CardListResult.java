/*
 * Card-record response: the Result head plus the card list payload.
 */
package com.nortanor.bean;

/** 刷卡记录应答 */
public class CardListResult extends Result {
	private CardListData data;

	public CardListData getData() {
		return data;
	}

	public void setData(CardListData data) {
		this.data = data;
	}
}
