/*
 * Holds one request to use a seal: the applying unit and department, the project lead and their
 * contact details, which seal, when it will be used, for which file and how many, plus the
 * approver and the approval outcome. Every field, ids and quantity included, is a String. The only
 * constructor copies each field declared here from another request. Passing null gives an empty
 * request whose fields are all null, which the list-item subclass uses for group headings.
 */
package com.beltalix.pas.bean;

import java.io.Serializable;

/**实体类(审批用章)
 */
public class SealApply extends Base implements Serializable {

    /**
     * Explicit serialization id keeps serialized requests readable across compatible builds.
     */
    private static final long serialVersionUID = -292346562439578442L;
	/**
	 * The ids here are Strings, unlike the int ids in the safety and wage records, so they keep
	 * whatever text the caller supplies.
	 */
	private String applyid;				//用章申请ID
	private String projectid;			//项目ID
	private String orgid;				//用章申请单位ID
	private String orgname;				//用章申请单位名称
	private String deptname;				//用章申请单位部门
	private String applyempid;			//项目负责人
	private String applyname;			//项目负责人姓名
	private String applyphonenumber;		//项目负责人电话（u）
	private String applyphotourl;		//项目负责人头像（u）
	private String applydate;			//申请日期
	/**
	 * sealid and sealname are both Strings, like the matching fields of Seal; they are stored side
	 * by side and nothing here looks one up from the other.
	 */
	private String sealid;				//印章ID
	private String sealname;				//章名称（r）
	private String usedate;				//使用时间
	private String filename;				//文件名称
	/**
	 * The quantity is text as well, so no range or numeric check happens here.
	 */
	private String number;				//数量
	private String auditempid;			//审核人
	private String auditname;			//审批人名字
	/**
	 * auditresult is a text code and auditresultname is its display text; the two are set
	 * separately and are not kept in step here.
	 */
	private String auditresult;			//审批结果
	private String auditresultname;		//审批结果名称
	/**
	 * flowguid and annexguid are opaque keys whose field comments tie them to the approval and the
	 * attachments; this class only stores them.
	 */
	private String flowguid;				//审核guid
	private String annexguid;			//附件guid
	private String remark;				//备注

    /**
     * Shallow copy of all 22 declared fields through their setters; sharing the String references
     * is harmless because Strings are immutable. Because this is the only constructor, an empty
     * request is also made here, by passing null.
     */
    public SealApply(SealApply bill) {
        if (bill != null) {
            setApplyid(bill.getApplyid());
            setProjectid(bill.getProjectid());
            setOrgid(bill.getOrgid());
            setOrgname(bill.getOrgname());
            setDeptname(bill.getDeptname());
            setApplyempid(bill.getApplyempid());
            setApplyname(bill.getApplyname());
            setApplyphonenumber(bill.getApplyphonenumber());
            setApplyphotourl(bill.getApplyphotourl());
            setApplydate(bill.getApplydate());
            setSealid(bill.getSealid());
            setSealname(bill.getSealname());
            setUsedate(bill.getUsedate());
            setFilename(bill.getFilename());
            setNumber(bill.getNumber());
            setAuditempid(bill.getAuditempid());
            setAuditname(bill.getAuditname());
            setAuditresult(bill.getAuditresult());
            setAuditresultname(bill.getAuditresultname());
            setFlowguid(bill.getFlowguid());
            setAnnexguid(bill.getAnnexguid());
            setRemark(bill.getRemark());
        }
    }
	//---------get / set---------
	public String getApplyid() {
		return applyid;
	}
	public void setApplyid(String applyid) {
		this.applyid = applyid;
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
	public String getDeptname() {
		return deptname;
	}
	public void setDeptname(String deptname) {
		this.deptname = deptname;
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
	public String getSealid() {
		return sealid;
	}
	public void setSealid(String sealid) {
		this.sealid = sealid;
	}
	public String getSealname() {
		return sealname;
	}
	public void setSealname(String sealname) {
		this.sealname = sealname;
	}
	public String getUsedate() {
		return usedate;
	}
	public void setUsedate(String usedate) {
		this.usedate = usedate;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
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
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	
}
