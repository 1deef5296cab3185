/*
 * Collection response: the Result head plus the collection list payload.
 */
package com.nortanor.bean;

/** 瞬间集锦列表应答 */
public class MineCollectionResult extends Result {
	private MineCollectionData data;

	public MineCollectionData getData() {
		return data;
	}

	public void setData(MineCollectionData data) {
		this.data = data;
	}
}
