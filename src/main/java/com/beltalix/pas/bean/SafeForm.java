/*
 * Holds one safety-form record as plain fields with getters and setters: the reporting
 * organisation and reporter, the audit result, the rectification request and rectification record,
 * and the linked major inspection. The only constructor copies another instance field by field, so
 * every new object starts as a copy of an existing one or, when given null, as an all-default
 * record. Integer state codes and their display-name Strings sit side by side, and nothing here
 * keeps each pair in step. SafeFormItem reuses the copy constructor to build list rows.
 */
package com.beltalix.pas.bean;

import java.io.Serializable;

/**
 * 安全表单记录表
 */
public class SafeForm extends Base implements Serializable {
	private static final long serialVersionUID = -293426322439578442L;

	/**
	 * An int, so a record built from null reads 0 here; the same int formid links SafeFormDanger
	 * rows to this form.
	 */
	private int formid; //服务端填报guid
	private int projectid;//工程ID
	private int areaorgid;//汇报组织机构ID
	private String orgname;//汇报组织机构名称
	private String orgtype;//汇报组织机构类型:同[组织机构类型]
	private String formcode;//表单编号
	private String reportempid; //汇报人
	private String phonenumber;//电话
	private String reportname;//汇报名称
	private String reportphotourl;//汇报头像
	private String reportdate; //汇报时间
	private String weather;//天气
	private String respname;//检查组织机构的名称
	private String describe;//检查描述
	private String address; //地址
	/**
	 * A record built from null reads 0 here, which the listed codes call unknown.
	 */
	private int auditresult;//审核结果:0=未知;1=通过;2=不通过
	/**
	 * Display text for auditresult; setAuditresult does not touch it, so callers must set both to
	 * keep them consistent.
	 */
	private String auditresultname;
	/**
	 * Defaults to 0, the draft value, when the record is built from null.
	 */
	private int formstate;//表单状态:0=草稿;1=已上报

	private String annexguid; //附件ID:一般指图片附件

	private String remark;//备注
	private int applyid;//整改申请guid
	/**
	 * Set independently of applystatename and applyrejectreason; changing the code does not
	 * refresh the name or clear the reason.
	 */
	private int applystate;//整改申请状态:0=待指派；1=待整改；2=待确认；3=待复查；4=已销单
	private String applystatename;//整改申请状态名称
	private String applyrejectreason;//整改申请驳回原因
	private int reformid; //整改记录guid
	/**
	 * The listed codes start at 1, so the default 0 from a null copy matches none of them.
	 */
	private int reformstate;//整改记录状态:1=已整改;2=已拒绝;3=已验收
	private String reformstatename;//整改记录状态名称
	private String areaorgname;//所属施工单位名字
	private String teamorgname;//所属生产班组名字

	private int inspectid;//大检查ID
	private String inspectname;//大检查名字
	/**
	 * Copied in the constructor through setParentnode rather than by direct assignment.
	 */
	private int parentnode;//节点类型
	/**
	 * Also copied through its setter, as the last step of the copy constructor.
	 */
	private String targetempid;//(服务端需要)此次数据要发送到哪个EMP

	public int getFormid() {
		return formid;
	}

	public void setFormid(int formid) {
		this.formid = formid;
	}

	public int getProjectid() {
		return projectid;
	}

	public void setProjectid(int projectid) {
		this.projectid = projectid;
	}

	public int getAreaorgid() {
		return areaorgid;
	}

	public void setAreaorgid(int areaorgid) {
		this.areaorgid = areaorgid;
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

	public String getFormcode() {
		return formcode;
	}

	public void setFormcode(String formcode) {
		this.formcode = formcode;
	}

	public String getReportempid() {
		return reportempid;
	}

	public void setReportempid(String reportempid) {
		this.reportempid = reportempid;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getReportname() {
		return reportname;
	}

	public void setReportname(String reportname) {
		this.reportname = reportname;
	}

	public String getReportphotourl() {
		return reportphotourl;
	}

	public void setReportphotourl(String reportphotourl) {
		this.reportphotourl = reportphotourl;
	}

	public String getReportdate() {
		return reportdate;
	}

	public void setReportdate(String reportdate) {
		this.reportdate = reportdate;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getRespname() {
		return respname;
	}

	public void setRespname(String respname) {
		this.respname = respname;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getFormstate() {
		return formstate;
	}

	public void setFormstate(int formstate) {
		this.formstate = formstate;
	}

	public int getAuditresult() {
		return auditresult;
	}

	public void setAuditresult(int auditresult) {
		this.auditresult = auditresult;
	}

	public String getAuditresultname() {
		return auditresultname;
	}

	public void setAuditresultname(String auditresultname) {
		this.auditresultname = auditresultname;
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
	/**
	 * Copies every field declared in this class from bill; a null bill returns right after
	 * super(), leaving ints at 0 and Strings null. Declaring this constructor means Java supplies
	 * no no-argument one, so an empty record is made with null. Strings end up shared with the
	 * source, but they are immutable and the setters only replace references, so later changes to
	 * either object do not affect the other. Anything held by Base is left as super() set it and
	 * is not copied.
	 */
	public SafeForm(SafeForm bill) {
		super();
		if (bill == null) {
			return;
		}
		// parentnode and targetempid go through their setters while the rest are read directly; a
		// subclass that overrides either setter has it called during construction, before that
		// subclass's own fields are initialised.
		setParentnode(bill.getParentnode());
		this.formid = bill.formid;
		this.projectid = bill.projectid;
		this.areaorgid = bill.areaorgid;
		this.orgname = bill.orgname;
		this.orgtype = bill.orgtype;
		this.formcode = bill.formcode;
		this.reportempid = bill.reportempid;
		this.phonenumber = bill.phonenumber;
		this.reportname = bill.reportname;
		this.reportphotourl = bill.reportphotourl;
		this.reportdate = bill.reportdate;
		this.weather = bill.weather;
		this.respname = bill.respname;
		this.describe = bill.describe;
		this.address = bill.address;
		this.auditresult = bill.auditresult;
		this.auditresultname = bill.auditresultname;
		this.formstate = bill.formstate;
		this.annexguid = bill.annexguid;
		this.remark = bill.remark;
		this.applyid = bill.applyid;
		this.applystate = bill.applystate;
		this.applystatename = bill.applystatename;
		this.applyrejectreason = bill.applyrejectreason;
		this.reformid = bill.reformid;
		this.reformstate = bill.reformstate;
		this.reformstatename = bill.reformstatename;
		this.areaorgname = bill.areaorgname;
		this.teamorgname = bill.teamorgname;
		this.inspectid = bill.inspectid;
		this.inspectname = bill.inspectname;
		setTargetempid(bill.getTargetempid());
	}

	public int getApplyid() {
		return applyid;
	}

	public void setApplyid(int applyid) {
		this.applyid = applyid;
	}

	public int getApplystate() {
		return applystate;
	}

	public void setApplystate(int applystate) {
		this.applystate = applystate;
	}

	public String getApplystatename() {
		return applystatename;
	}

	public void setApplystatename(String applystatename) {
		this.applystatename = applystatename;
	}

	public int getReformid() {
		return reformid;
	}

	public void setReformid(int reformid) {
		this.reformid = reformid;
	}

	public int getReformstate() {
		return reformstate;
	}

	public void setReformstate(int reformstate) {
		this.reformstate = reformstate;
	}

	public String getReformstatename() {
		return reformstatename;
	}

	public void setReformstatename(String reformstatename) {
		this.reformstatename = reformstatename;
	}

	public String getAreaorgname() {
		return areaorgname;
	}

	public void setAreaorgname(String areaorgname) {
		this.areaorgname = areaorgname;
	}

	public String getTeamorgname() {
		return teamorgname;
	}

	public void setTeamorgname(String teamorgname) {
		this.teamorgname = teamorgname;
	}

	public int getInspectid() {
		return inspectid;
	}

	public void setInspectid(int inspectid) {
		this.inspectid = inspectid;
	}

	public String getInspectname() {
		return inspectname;
	}

	public void setInspectname(String inspectname) {
		this.inspectname = inspectname;
	}

	public String getTargetempid() {
		return targetempid;
	}

	public void setTargetempid(String targetempid) {
		this.targetempid = targetempid;
	}

	public int getParentnode() {
		return parentnode;
	}

	public void setParentnode(int parentnode) {
		this.parentnode = parentnode;
	}

	public String getApplyrejectreason() {
		return applyrejectreason;
	}

	public void setApplyrejectreason(String applyrejectreason) {
		this.applyrejectreason = applyrejectreason;
	}
}
