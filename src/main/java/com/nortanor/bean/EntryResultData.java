/*
 * Login payload: the session token, the parent's profile and the list of children, each null until
 * set.
 */
package com.nortanor.bean;

import java.util.List;

/** 登录数据：令牌、家长与孩子 */
public class EntryResultData {
	private String userToken;
	/**
	 * Unlike the child types this is not Serializable, so only the children can be serialized,
	 * together with their school and class.
	 */
	private EntryResultParent parent;
	private List<EntryResultChildren> children;

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public EntryResultParent getParent() {
		return parent;
	}

	public void setParent(EntryResultParent parent) {
		this.parent = parent;
	}

	public List<EntryResultChildren> getChildren() {
		return children;
	}

	public void setChildren(List<EntryResultChildren> children) {
		this.children = children;
	}
}
