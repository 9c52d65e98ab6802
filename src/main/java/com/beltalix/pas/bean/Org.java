/*
 * Organisation unit with id, name, type, parent id, remark, address and a lat/lng position, plus
 * tree-node fields used when building the org tree. The ids here are text while treeid and treepid
 * are ints, so filling the tree fields needs a conversion or a separate numbering.
 */
package com.beltalix.pas.bean;

/**
 * 单位(组织机构)对象; the tree* fields are filled on the client for the org tree.
 */
public class Org extends Base {

	private static final long serialVersionUID = -920336639186168741L;

	private String orgid; // 单位ID
	private String orgname; // 单位名称
	private String orgtype; // 单位类型
	private String parentnode; // 上级单位ID
	private String remark; // 备注
	private String address; // 地址
	/**
	 * lat and lng stay 0.0 when not set, which is itself a valid coordinate, so an unset position
	 * cannot be told apart from a real one.
	 */
	private double lat; // 纬度
	private double lng; // 经度
	private int treeid; // 树节点ID
	private int treepid; // 树父节点ID
	/**
	 * treename and treedesc are separate from orgname, so the tree can show different text from a
	 * spinner.
	 */
	private String treename; // 树节点名称
	private String treedesc; // 树节点描述

	/**
	 * Lists, spinners and choice dialogs show this text.
	 */
	@Override
	public String toString() {
		// Returns orgname as it is, so a null name gives a null row text.
		return orgname;
	}

	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public String getOrgtype() {
		return orgtype;
	}

	public void setOrgtype(String orgtype) {
		this.orgtype = orgtype;
	}

	public String getParentnode() {
		return parentnode;
	}

	public void setParentnode(String parentnode) {
		this.parentnode = parentnode;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public int getTreeid() {
		return treeid;
	}

	public void setTreeid(int treeid) {
		this.treeid = treeid;
	}

	public int getTreepid() {
		return treepid;
	}

	public void setTreepid(int treepid) {
		this.treepid = treepid;
	}

	public String getTreename() {
		return treename;
	}

	public void setTreename(String treename) {
		this.treename = treename;
	}

	public String getTreedesc() {
		return treedesc;
	}

	public void setTreedesc(String treedesc) {
		this.treedesc = treedesc;
	}
}
