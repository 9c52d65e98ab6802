/*
 * One person's leave total for a period, with their unit, department, title and photo for display.
 * Every field is text, and the copy constructor is the only constructor, so an empty record is
 * made by passing null.
 */
package com.beltalix.pas.bean;

/**
 * 休假统计对象 (per person and month).
 */
public class LeaveNoteStatistics extends Base {

	private static final long serialVersionUID = -316497548225481423L;

	private String qijian; // 期间
	private String name; // 姓名
	private String orgname; // 单位名称
	private String deptname; // 部门名称
	private String title; // 职务
	private String photourl; // 照片
	/**
	 * leavedays is text, so values such as "2.5" must be parsed before summing; joining two values
	 * as strings would turn "2.5" and "1" into "2.51".
	 */
	private String leavedays; // 休假天数

	/**
	 * Copy constructor for the *Item row wrappers; a null bill leaves every field at its default.
	 */
	public LeaveNoteStatistics(LeaveNoteStatistics bill) {
		// All seven fields are copied here, so a field added to the class must be copied here too.
		if (bill != null) {
			this.qijian = bill.qijian;
			this.name = bill.name;
			this.orgname = bill.orgname;
			this.deptname = bill.deptname;
			this.title = bill.title;
			this.photourl = bill.photourl;
			this.leavedays = bill.leavedays;
		}
	}

	public String getQijian() {
		return qijian;
	}

	public void setQijian(String qijian) {
		this.qijian = qijian;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPhotourl() {
		return photourl;
	}

	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}

	public String getLeavedays() {
		return leavedays;
	}

	public void setLeavedays(String leavedays) {
		this.leavedays = leavedays;
	}
}
