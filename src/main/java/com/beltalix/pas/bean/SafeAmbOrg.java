/*
 * One member of an emergency rescue organisation, with the organisation's code and name and the
 * person's name, duty, phone and photo URL. All fields are text, and the copy constructor is the
 * only constructor, so an empty record is built by passing null.
 */
package com.beltalix.pas.bean;

/**
 * 应急救援组织人员.
 */
public class SafeAmbOrg extends Base {

	private static final long serialVersionUID = -850809363342377686L;

	private String orgcode; // 组织编码
	private String orgname; // 组织名称
	private String name; // 姓名
	private String duty; // 职责
	/**
	 * Kept as text, which preserves leading zeros and separators that a numeric type would drop.
	 */
	private String phonenumber; // 联系电话
	private String photourl; // 照片

	/**
	 * Copy constructor for the *Item row wrappers; a null bill leaves every field at its default.
	 */
	public SafeAmbOrg(SafeAmbOrg bill) {
		// All six fields are copied by reference; strings cannot change, so the copy and its
		// source cannot affect each other.
		if (bill != null) {
			this.orgcode = bill.orgcode;
			this.orgname = bill.orgname;
			this.name = bill.name;
			this.duty = bill.duty;
			this.phonenumber = bill.phonenumber;
			this.photourl = bill.photourl;
		}
	}

	public String getOrgcode() {
		return orgcode;
	}

	public void setOrgcode(String orgcode) {
		this.orgcode = orgcode;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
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
