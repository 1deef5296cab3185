/*
 * Built once per kindergarten, after which addBabyname appends each further child name. imageurl
 * has a setter but no getter here.
 */
package com.nortanor.bean;

/** 首页 / 幼儿园列表的一项：一所幼儿园和在园的孩子 */
public class HomeItemBean {
	private int id;
	private String kindergarten;
	private String babyname;
	private String imageurl;

	public HomeItemBean(int id, String kindergarten, String babyname) {
		this.id = id;
		this.kindergarten = kindergarten;
		this.babyname = babyname;
	}

	public int getId() {
		return id;
	}

	public String getKindergarten() {
		return kindergarten;
	}

	public String getBabyname() {
		return babyname;
	}

	/** 同一幼儿园的又一个孩子 */
	public void addBabyname(String name) {
		// A null or empty value starts fresh; otherwise names are joined with 、, so "A" then "B"
		// gives "A、B".
		if (babyname == null || "".equals(babyname)) {
			babyname = name;
		} else {
			babyname += "、" + name;
		}
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
}
