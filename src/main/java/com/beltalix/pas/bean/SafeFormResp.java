/*
 * Holds one unit responsible for a problem on a safety form: the responsible organisation and
 * person, their display name and photo, and the employee the data is sent to. Every id here is a
 * String, including formid, whereas SafeForm keeps formid as an int, so matching the two needs a
 * conversion. The only constructor copies another instance, and null yields a record whose fields
 * are all null. SafeFormRespItem reuses it for list rows.
 */
package com.beltalix.pas.bean;

/**
 * 问题责任单位
 */
public class SafeFormResp extends Base {
	private static final long serialVersionUID = -2935435111439578442L;

	private String respid;//问题责任单位guid
	private String formid;//表单guid
	private String resporgid;//责任组织机构guid
	private String respdeptname;//责任组织机构名字
	private String respempid;//责任人guid

	private String remark;//备注
	private String targetempid;//要发送的目标emp
	private String orgtype;//组织机构类型
	private String orgname;//组织机构名称
	private String empphotourl;//头像
	private String empname;//人员名称

	/**
	 * Copies all eleven fields through the setters; because every field is a String, a null bill
	 * leaves all of them null. Base's own state is left as super() set it.
	 */
	public SafeFormResp(SafeFormResp bill) {
		super();
		if (bill == null) {
			return;
		}
		setRespid(bill.getRespid());
		setFormid(bill.getFormid());
		setResporgid(bill.getResporgid());
		setRespdeptname(bill.getRespdeptname());
		setRespempid(bill.getRespempid());
		setTargetempid(bill.getTargetempid());
		setRemark(bill.getRemark());
		setOrgtype(bill.getOrgtype());
		setOrgname(bill.getOrgname());
		setEmpphotourl(bill.getEmpphotourl());
		setEmpname(bill.getEmpname());
	}

	public String getRespid() {
		return respid;
	}

	public void setRespid(String respid) {
		this.respid = respid;
	}

	public String getFormid() {
		return formid;
	}

	public void setFormid(String formid) {
		this.formid = formid;
	}

	public String getResporgid() {
		return resporgid;
	}

	public void setResporgid(String resporgid) {
		this.resporgid = resporgid;
	}

	public String getRespdeptname() {
		return respdeptname;
	}

	public void setRespdeptname(String respdeptname) {
		this.respdeptname = respdeptname;
	}

	public String getRespempid() {
		return respempid;
	}

	public void setRespempid(String respempid) {
		this.respempid = respempid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTargetempid() {
		return targetempid;
	}

	public void setTargetempid(String targetempid) {
		this.targetempid = targetempid;
	}

	public String getOrgtype() {
		return orgtype;
	}

	public void setOrgtype(String orgtype) {
		this.orgtype = orgtype;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public String getEmpphotourl() {
		return empphotourl;
	}

	public void setEmpphotourl(String empphotourl) {
		this.empphotourl = empphotourl;
	}

	public String getEmpname() {
		return empname;
	}

	public void setEmpname(String empname) {
		this.empname = empname;
	}
}
