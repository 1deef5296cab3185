/*
 * Profile of the logged-in parent: identity, avatar, signature, contact numbers, card number,
 * address and sex. Every field except sex is a String, and the accessors only read and write, with
 * no format checks.
 */
package com.nortanor.bean;

/** 家长信息（sex 2 为女） */
public class EntryResultParent {
	private String id;
	private String name;
	private String headImg;
	private String signature;
	/**
	 * Phone numbers are Strings, so leading zeros and a plus sign survive; the same holds for
	 * emerNo.
	 */
	private String phoneNo;
	/**
	 * A plain int that reads 0 until set; no value is rejected.
	 */
	private int sex;
	private String cardNo;
	private String emai;
	private String address;
	private String emerNo;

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

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getEmai() {
		return emai;
	}

	public void setEmai(String emai) {
		this.emai = emai;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmerNo() {
		return emerNo;
	}

	public void setEmerNo(String emerNo) {
		this.emerNo = emerNo;
	}
}
