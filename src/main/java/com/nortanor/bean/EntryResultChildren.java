/*
 * One child of the logged-in parent, with the school and class nested inside. It and both nested
 * types are Serializable, so a child can be written whole wherever Java serialization is used.
 */
package com.nortanor.bean;

import java.io.Serializable;

/** 孩子信息（sex 1 男孩，2 女孩） */
public class EntryResultChildren implements Serializable {
	/**
	 * Fixed at 1 so that serialized instances stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private int sex;
	private int classId;
	private EntryResultSchool school;
	private EntryResultClazz clazz;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public EntryResultSchool getSchool() {
		return school;
	}

	public void setSchool(EntryResultSchool school) {
		this.school = school;
	}

	public EntryResultClazz getClazz() {
		return clazz;
	}

	public void setClazz(EntryResultClazz clazz) {
		this.clazz = clazz;
	}
}
