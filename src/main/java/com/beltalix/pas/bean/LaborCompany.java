/*
 * Holds a labour company's record: names, legal representative and ID card data, attachment ids
 * with their photo URLs, and the project leader. Every field is text, including comid and
 * projectid, and toString gives the company name.
 */
package com.beltalix.pas.bean;

import java.io.Serializable;

/**
 * 劳务公司对象
 */
public class LaborCompany extends Base implements Serializable {
	/**
	 * The same number is used by LeaveNote; that does no harm, because Java serialization checks
	 * the UID only against the class with the same name.
	 */
	private static final long serialVersionUID = -292346322439578442L;

	/**
	 * Held as a String, while Contact and Employee keep comid as an int, so matching them needs
	 * Integer.parseInt or String.valueOf.
	 */
	private String comid; // 劳务公司ID
	private String projectid; // 项目ID
	private String company; // 公司名称
	private String corporation; // 法人姓名
	/**
	 * Each guid field is paired with a photo URL field; the setters are independent, so changing
	 * one leaves the other untouched.
	 */
	private String authguid; // 法人委托书
	private String authphotourl; // 法人委托书照片地址
	private String corpguid; // 身份证正面
	private String corpphotourl; // 身份证正面照片地址
	private String corpcartno; // 身份证号码
	private String leader; // 项目负责人

	/**
	 * Returns only the company name, so anything that displays this object through toString shows
	 * that name; while company is unset it returns null.
	 */
	@Override
	public String toString() {
		return company;
	}

	public String getComid() {
		return comid;
	}

	public void setComid(String comid) {
		this.comid = comid;
	}

	public String getProjectid() {
		return projectid;
	}

	public void setProjectid(String projectid) {
		this.projectid = projectid;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCorporation() {
		return corporation;
	}

	public void setCorporation(String corporation) {
		this.corporation = corporation;
	}

	public String getAuthguid() {
		return authguid;
	}

	public void setAuthguid(String authguid) {
		this.authguid = authguid;
	}

	public String getAuthphotourl() {
		return authphotourl;
	}

	public void setAuthphotourl(String authphotourl) {
		this.authphotourl = authphotourl;
	}

	public String getCorpguid() {
		return corpguid;
	}

	public void setCorpguid(String corpguid) {
		this.corpguid = corpguid;
	}

	public String getCorpphotourl() {
		return corpphotourl;
	}

	public void setCorpphotourl(String corpphotourl) {
		this.corpphotourl = corpphotourl;
	}

	public String getCorpcartno() {
		return corpcartno;
	}

	public void setCorpcartno(String corpcartno) {
		this.corpcartno = corpcartno;
	}

	public String getLeader() {
		return leader;
	}

	public void setLeader(String leader) {
		this.leader = leader;
	}
}
