/*
 * A Serializable school reference inside a child record: a numeric id that reads 0 until set, and
 * a display name.
 */
package com.nortanor.bean;

import java.io.Serializable;

/** 孩子所在幼儿园 */
public class EntryResultSchool implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
