/*
 * Holds one line of an electrical inspection report: the report it belongs to, the check item it
 * covers with that item's name, the result state and a remark. Instances are made only through the
 * copy constructor and then changed with the setters.
 */
package com.beltalix.pas.bean;

/**
 * 用电巡查明细; state > 0 means passed.
 */
public class SafeElecReportDetail extends Base {

	private static final long serialVersionUID = -159065153591572018L;

	private int detailid; // 明细ID
	private int reportid; // 巡查单ID
	private int itemid; // 检查项ID
	private String itemname; // 检查项名称
	private int state; // 状态
	private String remark; // 备注

	/**
	 * Copy constructor for the *Item row wrappers; a null bill leaves every field at its default.
	 */
	public SafeElecReportDetail(SafeElecReportDetail bill) {
		// A null source gives an empty detail with detailid, reportid, itemid and state at 0, and
		// a state of 0 reads as not passed.
		if (bill != null) {
			this.detailid = bill.detailid;
			this.reportid = bill.reportid;
			this.itemid = bill.itemid;
			this.itemname = bill.itemname;
			this.state = bill.state;
			this.remark = bill.remark;
		}
	}

	public int getDetailid() {
		return detailid;
	}

	public void setDetailid(int detailid) {
		this.detailid = detailid;
	}

	public int getReportid() {
		return reportid;
	}

	public void setReportid(int reportid) {
		this.reportid = reportid;
	}

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
