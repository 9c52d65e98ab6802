/*
 * Carries one wage report for an organisation and pay period: who reported it, the audit outcome,
 * the number of people paid, the total amount and the payment outcome. It declares no constructor,
 * so Java supplies a no-argument one and every field starts at 0 or null until set. All members
 * are plain getters and setters that store what they are given, with no validation and no link
 * between related fields.
 */
package com.beltalix.pas.bean;

import java.io.Serializable;

/**
 * 实体类(工资)
 */
public class Salary extends Base implements Serializable {

	/**
	 * Explicit serialization id keeps serialized instances compatible across builds while the
	 * class layout stays compatible.
	 */
	private static final long serialVersionUID = -29356322439578442L;
	private int    salaryid;			  //工资ID
	private int    projectid;			  //项目ID
	private int    orgid;				  //组织ID
	private String orgname;			      //组织名称
	private String orgfullame;			  //全称
	private String orgtype;			      //组织类型
	/**
	 * The parent organisation's id, held as an int, so an unset value reads as 0.
	 */
	private int  parentnode;			      //上级ID
	/**
	 * The period is stored twice, as free text in qijian and as qijianyear and qijianmonth; their
	 * setters are independent, so changing one does not update the others.
	 */
	private String qijian;				  //期间
	private String createon;				  //创建时间
	private String remark;				  //备注
	/**
	 * auditresult is a numeric code and auditresultname is its display text; they are separate
	 * fields and nothing here keeps them in step. paymentresult and paymentresultname follow the
	 * same pattern.
	 */
	private int  auditresult;			  //审核状态
	private String auditresultname;		  //审核状态名称
	/**
	 * annexguid and receiptguid are opaque String keys; this class only stores them.
	 */
	private String annexguid;			  //附件guid
	private String receiptguid;		      //dn单guid
	private String reportempid;			  //上报人工号
	private String reportname;			  //上报人名字
	private String reportphotourl;		  //上报人头像
	private String reportdate;			  //上报日期
	private String phonenumber;			  //上报人手机号
	private String auditempid;			  //审核人工号
	private String auditname;			  //审核人名字
	/**
	 * empnum is an int while salarymoney is a String, so the amount keeps the caller's exact text
	 * and any arithmetic on it needs parsing elsewhere.
	 */
	private int  empnum;				      //发放人数
	private String salarymoney;		      //发放金额
	private int  paymentresult;		      //发放支付
	private String paymentresultname;	  //发放支付名称
	private int  qijianyear;			      //年
	private int  qijianmonth;		      //月
    /**
     * Free text naming who paid; it is independent of paymentresult.
     */
    private String paymenter;              //支付人
	
	//----------- get / set ----------
	public int getSalaryid() {
		return salaryid;
	}
	public void setSalaryid(int salaryid) {
		this.salaryid = salaryid;
	}
	public int getProjectid() {
		return projectid;
	}
	public void setProjectid(int projectid) {
		this.projectid = projectid;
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
	/**
	 * The accessors keep the field's spelling orgfullame, so callers must use getOrgfullame and
	 * setOrgfullame as written.
	 */
	public String getOrgfullame() {
		return orgfullame;
	}
	public void setOrgfullame(String orgfullame) {
		this.orgfullame = orgfullame;
	}
	public String getOrgtype() {
		return orgtype;
	}
	public void setOrgtype(String orgtype) {
		this.orgtype = orgtype;
	}
	public int getParentnode() {
		return parentnode;
	}
	public void setParentnode(int parentnode) {
		this.parentnode = parentnode;
	}
	public String getQijian() {
		return qijian;
	}
	public void setQijian(String qijian) {
		this.qijian = qijian;
	}
	public String getCreateon() {
		return createon;
	}
	public void setCreateon(String createon) {
		this.createon = createon;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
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
	public String getReceiptguid() {
		return receiptguid;
	}
	public void setReceiptguid(String receiptguid) {
		this.receiptguid = receiptguid;
	}
	public String getReportempid() {
		return reportempid;
	}
	public void setReportempid(String reportempid) {
		this.reportempid = reportempid;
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
	public String getPhonenumber() {
		return phonenumber;
	}
	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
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
	public int getEmpnum() {
		return empnum;
	}
	public void setEmpnum(int empnum) {
		this.empnum = empnum;
	}
	public String getSalarymoney() {
		return salarymoney;
	}
	public void setSalarymoney(String salarymoney) {
		this.salarymoney = salarymoney;
	}
	public int getPaymentresult() {
		return paymentresult;
	}
	public void setPaymentresult(int paymentresult) {
		this.paymentresult = paymentresult;
	}
	public String getPaymentresultname() {
		return paymentresultname;
	}
	public void setPaymentresultname(String paymentresultname) {
		this.paymentresultname = paymentresultname;
	}
	public int getQijianyear() {
		return qijianyear;
	}
	public void setQijianyear(int qijianyear) {
		this.qijianyear = qijianyear;
	}
	public int getQijianmonth() {
		return qijianmonth;
	}
	public void setQijianmonth(int qijianmonth) {
		this.qijianmonth = qijianmonth;
	}
    public String getPaymenter() {
        return paymenter;
    }

    public void setPaymenter(String paymenter) {
        this.paymenter = paymenter;
    }
}
