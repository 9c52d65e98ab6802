/*
 * Holds one audit step of a leave request: the auditor's empid and name, the leaveid it belongs
 * to, its position theorder and sing, all as text.
 */
package com.beltalix.pas.bean;

import java.io.Serializable;

/**
 * 请销假通知单审核对象
 */
public class LeaveNoteAudit extends Base implements Serializable {
	/**
	 * Fixed so Java serialization matches instances serialized earlier.
	 */
	private static final long serialVersionUID = -29234567839578442L;
	private String empid;
	private String leaveid;
	/**
	 * Text, so ordering audits by String.compareTo puts "10" before "9"; parse to int for numeric
	 * order.
	 */
	private String theorder;
	private String sing;
	private String name;

	public String getEmpid() {
		return empid;
	}

	public void setEmpid(String empid) {
		this.empid = empid;
	}

	public String getLeaveid() {
		return leaveid;
	}

	public void setLeaveid(String leaveid) {
		this.leaveid = leaveid;
	}

	public String getTheorder() {
		return theorder;
	}

	public void setTheorder(String theorder) {
		this.theorder = theorder;
	}

	public String getSing() {
		return sing;
	}

	public void setSing(String sing) {
		this.sing = sing;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
