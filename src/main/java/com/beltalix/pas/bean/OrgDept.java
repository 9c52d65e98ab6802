/*
 * Department within a unit: its id and name, the owning unit's id, name and type, the person in
 * charge, and a selected flag that records only what callers set.
 */
package com.beltalix.pas.bean;

/**
 * 单位部门(班组)对象.
 */
public class OrgDept extends Base {

	private static final long serialVersionUID = -276723146585501549L;

	/**
	 * deptid, orgid and orgtype are ints here, but orgid is a String in Org, so matching a
	 * department to its unit needs a conversion.
	 */
	private int deptid; // 部门ID
	private String deptname; // 部门名称
	private int orgid; // 单位ID
	private String orgname; // 单位名称
	private int orgtype; // 单位类型
	private String name; // 负责人
	private boolean selected; // 是否选中

	/**
	 * Lists, spinners and choice dialogs show this text.
	 */
	@Override
	public String toString() {
		return deptname;
	}

	public int getDeptid() {
		return deptid;
	}

	public void setDeptid(int deptid) {
		this.deptid = deptid;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	public int getOrgid() {
		return orgid;
	}

	public void setOrgid(int orgid) {
		this.orgid = orgid;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public int getOrgtype() {
		return orgtype;
	}

	public void setOrgtype(int orgtype) {
		this.orgtype = orgtype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
