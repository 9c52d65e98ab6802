/*
 * Holds one safety rectification notice as a flat record: the ids of the inspection checklist,
 * project, responsible unit and business point, the signer's details, a state code with its
 * display name, the report date, the location and remarks. The single constructor is a copy
 * constructor that moves every field declared here through its setter. Passing null gives a record
 * with all ints at 0 and all Strings null, which the list-item subclass uses for group headings.
 * Everything else is plain getters and setters with no checks, so any value, including null or a
 * negative id, is stored as given.
 */
package com.beltalix.pas.bean;

import java.io.Serializable;

/**实体类(安全整改通知单)
 */
public class SafeReForm extends Base implements Serializable {
    /**
     * Fixed serialization id, so serialized instances stay readable across builds while the field
     * layout stays compatible; change it only when old serialized forms should be rejected.
     */
    private static final long serialVersionUID = -23435722439578442L;
	private int reformid;                  //安全整改通知ID
	private int formid;                    //安全检查清单ID
	private int projectid;                 //项目ID
	private int orgid;                     //责任人单位ID
	private String orgname;                //责任人单位名称
	/**
	 * Free text; nothing here limits it to the two kinds the field comment names.
	 */
	private String orgtype;			      //责任单位类型（业代点/施工队）
	private String formcode;				  //安全检查清单编号
	private String reformcode;			  //安全整改清单编号
	private String reempid;				  //签字人工号
	private String phonenumber;		      //签字人电话
	private String rename;				  //签字人姓名
	private String rephotourl;			  //签字人头像
	/**
	 * redate and reportdate are plain Strings; no date format is parsed or checked here, so any
	 * text is accepted.
	 */
	private String redate;			      //签字日期
	private String weather;			      //检查时天气
	private String remark;			  	  //备注
	/**
	 * reformstate and reformstatename are set independently and no code here derives the name from
	 * the code, so whoever fills one must also fill the other to keep them consistent.
	 */
	private int reformstate;		          //整改单状态
	private String reformstatename;		  //整改单状态名
	private int inspectid;			      //责任部门ID
	private String inspectname;			  //责任部门名称
	private String reportdate;		      //上报日期
	private String formdescribe;		      //描述
	private String address;			      //检查地点
	private String formremark;			  //整改汇报
	/**
	 * Unlike the other ids, areaorgid is a String, so it keeps whatever text the caller passes in,
	 * including null.
	 */
	private String areaorgid;              //作业区ID
	private String areaorgname;            //作业区名称
	private String respname;             //责任人名称
	private int applyid;                   // 业代点ID

    /**
     * This is the only constructor, so an empty record is made with new SafeReForm(null). The copy
     * is shallow, which is enough because every field is an int or an immutable String, and only
     * the fields declared in this class are copied.
     */
    public SafeReForm(SafeReForm bill) {
        // A null source skips all copying and leaves the defaults: 0 for reformid, formid and the
        // other ints, and null for every String.
        if (bill != null) {
            setFormid(bill.getFormid());
            setApplyid(bill.getApplyid());
            setProjectid(bill.getProjectid());
            setReformid(bill.getReformid());
            setOrgid(bill.getOrgid());
            setOrgname(bill.getOrgname());
            setOrgtype(bill.getOrgtype());
            setFormcode(bill.getFormcode());
            setReformcode(bill.getReformcode());
            // The signer accessors for reempid, rename, rephotourl and redate keep lower-case
            // names (getreempid, setrename and so on), unlike the rest, so callers must use them
            // exactly as spelled.
            setreempid(bill.getreempid());
            setPhonenumber(bill.getPhonenumber());
            setrename(bill.getrename());
            setrephotourl(bill.getrephotourl());
            setredate(bill.getredate());
            setWeather(bill.getWeather());
            setRemark(bill.getRemark());
            setReformstate(bill.getReformstate());
            setReformstatename(bill.getReformstatename());
            setInspectid(bill.getInspectid());
            setInspectname(bill.getInspectname());
            setReportdate(bill.getReportdate());
            setFormdescribe(bill.getFormdescribe());
            setAddress(bill.getAddress());
            setFormremark(bill.getFormremark());
            setAreaorgid(bill.getAreaorgid());
            setAreaorgname(bill.getAreaorgname());
            setRespname(bill.getRespname());
        }
    }

    public int getReformid() {
        return reformid;
    }

    public void setReformid(int reformid) {
        this.reformid = reformid;
    }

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

    public String getreempid() {
        return reempid;
    }

    public void setreempid(String reempid) {
        this.reempid = reempid;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getrename() {
        return rename;
    }

    public void setrename(String rename) {
        this.rename = rename;
    }

    public String getrephotourl() {
        return rephotourl;
    }

    public void setrephotourl(String rephotourl) {
        this.rephotourl = rephotourl;
    }

    public String getredate() {
        return redate;
    }

    public void setredate(String redate) {
        this.redate = redate;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getReformcode() {
        return reformcode;
    }

    public void setReformcode(String reformcode) {
        this.reformcode = reformcode;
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

    public String getReportdate() {
        return reportdate;
    }

    public void setReportdate(String reportdate) {
        this.reportdate = reportdate;
    }

    public String getFormdescribe() {
        return formdescribe;
    }

    public void setFormdescribe(String formdescribe) {
        this.formdescribe = formdescribe;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFormremark() {
        return formremark;
    }

    public void setFormremark(String formremark) {
        this.formremark = formremark;
    }

    public String getAreaorgid() {
        return areaorgid;
    }

    public void setAreaorgid(String areaorgid) {
        this.areaorgid = areaorgid;
    }

    public String getAreaorgname() {
        return areaorgname;
    }

    public void setAreaorgname(String areaorgname) {
        this.areaorgname = areaorgname;
    }

    public String getRespname() {
        return respname;
    }

    public void setRespname(String respname) {
        this.respname = respname;
    }

    public int getApplyid() {
        return applyid;
    }

    public void setApplyid(int applyid) {
        this.applyid = applyid;
    }
}
