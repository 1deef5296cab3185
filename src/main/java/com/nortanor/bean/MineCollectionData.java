/*
 * Wraps the collection entries in a collection response; the list is null until set.
 */
package com.nortanor.bean;

import java.util.List;

/** 瞬间集锦列表 */
public class MineCollectionData {
	private List<MineCollectionItem> collection;

	public List<MineCollectionItem> getCollection() {
		return collection;
	}

	public void setCollection(List<MineCollectionItem> collection) {
		this.collection = collection;
	}
}
