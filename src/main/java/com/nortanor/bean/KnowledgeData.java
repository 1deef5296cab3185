/*
 * One payload type carries three lists and a hasMore flag. Each list is null and hasMore is false
 * until set, so readers must null-check the list they read.
 */
package com.nortanor.bean;

import java.util.List;

/** 育儿知识、班级通知、学校公告列表 */
public class KnowledgeData {
	/**
	 * Applies to whichever list the response filled; the class does not track which one that is.
	 */
	private boolean hasMore;
	private List<KnowledgeInfo> knowledage;
	private List<NoticeInfo> notice;
	private List<AnnoumentInfo> annoument;

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public List<KnowledgeInfo> getKnowledage() {
		return knowledage;
	}

	public void setKnowledage(List<KnowledgeInfo> knowledage) {
		this.knowledage = knowledage;
	}

	public List<NoticeInfo> getNotice() {
		return notice;
	}

	public void setNotice(List<NoticeInfo> notice) {
		this.notice = notice;
	}

	public List<AnnoumentInfo> getAnnoument() {
		return annoument;
	}

	public void setAnnoument(List<AnnoumentInfo> annoument) {
		this.annoument = annoument;
	}
}
