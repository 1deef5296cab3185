/*
 * Holds one access token string in accesssToken; it is null until set.
 */
package com.nortanor.bean;

/** 令牌 */
public class EzvizData {
	private String accesssToken;

	public String getAccesssToken() {
		return accesssToken;
	}

	public void setAccesssToken(String accesssToken) {
		this.accesssToken = accesssToken;
	}
}
