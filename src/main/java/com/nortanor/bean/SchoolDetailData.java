/*
 * Details of one kindergarten: id, name, poster, ethos, founding date text, address, phone and
 * description. Unlike the String picUrl fields in other beans, posterUrl is a nested ImageInfo, so
 * it needs no text parsing. The same type also serves as each entry of SchoolListData.
 */
package com.nortanor.bean;

/** 幼儿园详情（estaTime 为 yyyyMMdd…） */
public class SchoolDetailData {
	private int id;
	private String name;
	private ImageInfo posterUrl;
	private String idea;
	/**
	 * Kept as text; nothing here parses it, so a short or malformed value is caught only by
	 * whoever formats it.
	 */
	private String estaTime;
	private String address;
	private String telephone;
	private String description;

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

	public ImageInfo getPosterUrl() {
		return posterUrl;
	}

	public void setPosterUrl(ImageInfo posterUrl) {
		this.posterUrl = posterUrl;
	}

	public String getIdea() {
		return idea;
	}

	public void setIdea(String idea) {
		this.idea = idea;
	}

	public String getEstaTime() {
		return estaTime;
	}

	public void setEstaTime(String estaTime) {
		this.estaTime = estaTime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
