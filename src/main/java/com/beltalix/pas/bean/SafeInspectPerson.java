/*
 * Holds what is shown for one special-inspection staff member: name, job title, phone number and
 * photo path, all plain strings that the accessors set and return without any checks.
 */
package com.beltalix.pas.bean;

/**
 * 专项检查人员.
 */
public class SafeInspectPerson extends Base {

	private static final long serialVersionUID = -398510298203613133L;

	private String name; // 姓名
	private String title; // 职务
	private String phonenumber; // 联系电话
	private String photourl; // 照片

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getPhotourl() {
		return photourl;
	}

	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}
}
