/*
 * Article, notice or announcement response: the Result head plus the shared list payload.
 */
package com.nortanor.bean;

/** 育儿知识、班级通知、学校公告应答 */
public class KnowledgeResult extends Result {
	private KnowledgeData data;

	public KnowledgeData getData() {
		return data;
	}

	public void setData(KnowledgeData data) {
		this.data = data;
	}
}
