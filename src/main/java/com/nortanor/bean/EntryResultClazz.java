/*
 * A Serializable holder for a class name, so that the enclosing child record can be serialized
 * whole.
 */
package com.nortanor.bean;

import java.io.Serializable;

/** 孩子所在班级 */
public class EntryResultClazz implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
