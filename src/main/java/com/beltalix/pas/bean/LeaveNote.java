/*
 * Holds one leave request: who applied and when, leave type, dates and day count, reason, job
 * agent, auditor and result, attached flow and annex ids, and overdue days. Every field, numbers
 * and dates included, is text. Its only constructor copies another LeaveNote, and passing null
 * gives an instance with every field null, which LeaveNoteItem uses for its header rows.
 */
package com.beltalix.pas.bean;

import java.io.Serializable;

/**
 * 请销假通知单对象
 */
public class LeaveNote extends Base implements Serializable {
	/**
	 * Same number as LaborCompany's; Java serialization compares it per class name, so the clash
	 * does not matter.
	 */
	private static final long serialVersionUID = -292346322439578442L;
	private String leaveid;
	private String projectid;
	private String orgid;
	private String orgname;
	/**
	 * The applyempid, applyname, applyphonenumber and applyphotourl fields are set independently;
	 * nothing here derives one from another.
	 */
	private String applyempid;
	private String applyname;
	private String applyphonenumber;
	private String applyphotourl;
	private String applydate;
	/**
	 * Code and display text are kept in separate fields, leavetype and leavetypename, and setting
	 * one does not update the other.
	 */
	private String leavetype;
	private String leavetypename;
	/**
	 * Dates are text, so ordering them by String.compareTo is correct only when all use one
	 * fixed-width format; "2-1" sorts after "12-1" because the character '2' is greater than '1'.
	 */
	private String startdate;
	private String enddate;
	private String sickdate;
	/**
	 * A count held as text; it must be parsed (e.g. Integer.parseInt) before arithmetic, and it is
	 * null when unset.
	 */
	private String daycount;
	private String reason;
	private String jobagent;
	private String auditempid;
	private String auditname;
	/**
	 * As with leavetype, the result code and its display name are separate fields set
	 * independently.
	 */
	private String auditresult;
	private String auditresultname;
	private String flowguid;
	private String annexguid;
	/**
	 * Text like daycount, so parse it before comparing; "10" compared as a string sorts before
	 * "9".
	 */
	private String overdays;// 逾期天数
	private String deptname; // 部门名称

	public String getLeaveid() {
		return leaveid;
	}

	public void setLeaveid(String leaveid) {
		this.leaveid = leaveid;
	}

	public String getProjectid() {
		return projectid;
	}

	public void setProjectid(String projectid) {
		this.projectid = projectid;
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

	public String getApplyempid() {
		return applyempid;
	}

	public void setApplyempid(String applyempid) {
		this.applyempid = applyempid;
	}

	public String getApplyname() {
		return applyname;
	}

	public void setApplyname(String applyname) {
		this.applyname = applyname;
	}

	public String getApplyphonenumber() {
		return applyphonenumber;
	}

	public void setApplyphonenumber(String applyphonenumber) {
		this.applyphonenumber = applyphonenumber;
	}

	public String getApplyphotourl() {
		return applyphotourl;
	}

	public void setApplyphotourl(String applyphotourl) {
		this.applyphotourl = applyphotourl;
	}

	public String getApplydate() {
		return applydate;
	}

	public void setApplydate(String applydate) {
		this.applydate = applydate;
	}

	public String getLeavetype() {
		return leavetype;
	}

	public void setLeavetype(String leavetype) {
		this.leavetype = leavetype;
	}

	public String getLeavetypename() {
		return leavetypename;
	}

	public void setLeavetypename(String leavetypename) {
		this.leavetypename = leavetypename;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getSickdate() {
		return sickdate;
	}

	public void setSickdate(String sickdate) {
		this.sickdate = sickdate;
	}

	public String getDaycount() {
		return daycount;
	}

	public void setDaycount(String daycount) {
		this.daycount = daycount;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getJobagent() {
		return jobagent;
	}

	public void setJobagent(String jobagent) {
		this.jobagent = jobagent;
	}

	public String getAuditempid() {
		return auditempid;
	}

	public void setAuditempid(String auditempid) {
		this.auditempid = auditempid;
	}

	public String getAuditname() {
		return auditname;
	}

	public void setAuditname(String auditname) {
		this.auditname = auditname;
	}

	public String getAuditresult() {
		return auditresult;
	}

	public void setAuditresult(String auditresult) {
		this.auditresult = auditresult;
	}

	public String getAuditresultname() {
		return auditresultname;
	}

	public void setAuditresultname(String auditresultname) {
		this.auditresultname = auditresultname;
	}

	public String getFlowguid() {
		return flowguid;
	}

	public void setFlowguid(String flowguid) {
		this.flowguid = flowguid;
	}

	public String getAnnexguid() {
		return annexguid;
	}

	public void setAnnexguid(String annexguid) {
		this.annexguid = annexguid;
	}

	/**
	 * The only constructor, so every LeaveNote is made from another one or from null; null leaves
	 * all fields null. It copies every field declared in this class, overdays and deptname
	 * included, and all are Strings, so the shallow copy shares nothing mutable. Whatever Base
	 * holds is not copied. A new field must be added here as well, or copies and LeaveNoteItem
	 * rows will lose it.
	 */
	public LeaveNote(LeaveNote bill) {
		if (bill != null) {
			this.leaveid = bill.leaveid;
			this.projectid = bill.projectid;
			this.orgid = bill.orgid;
			this.orgname = bill.orgname;
			this.applyempid = bill.applyempid;
			this.applyname = bill.applyname;
			this.applyphonenumber = bill.applyphonenumber;
			this.applyphotourl = bill.applyphotourl;
			this.applydate = bill.applydate;
			this.leavetype = bill.leavetype;
			this.leavetypename = bill.leavetypename;
			this.startdate = bill.startdate;
			this.enddate = bill.enddate;
			this.sickdate = bill.sickdate;
			this.daycount = bill.daycount;
			this.reason = bill.reason;
			this.jobagent = bill.jobagent;
			this.auditempid = bill.auditempid;
			this.auditname = bill.auditname;
			this.auditresult = bill.auditresult;
			this.auditresultname = bill.auditresultname;
			this.flowguid = bill.flowguid;
			this.annexguid = bill.annexguid;
			this.overdays = bill.overdays;
			this.deptname = bill.deptname;
		}
	}

	public String getOverdays() {
		return overdays;
	}

	public void setOverdays(String overdays) {
		this.overdays = overdays;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

}
