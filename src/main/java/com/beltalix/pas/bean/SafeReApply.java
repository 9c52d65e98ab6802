/*
 * Holds one subcontractor qualification application, joining the application, its form, the
 * inspection that followed, and the area department and contact details. Each field has a plain
 * getter and setter. The only constructor is a copy constructor that copies all thirty-two fields
 * from a source, or leaves defaults when given null. Ids are mixed: the project, org, form, reform
 * and inspector ids are ints, while the applicant and area department ids are strings. Status
 * codes and their names are stored side by side and never derived from each other here.
 */
package com.beltalix.pas.bean;

import java.io.Serializable;

public class SafeReApply extends Base implements Serializable{
    /**
     * Serialization version tag; changing it makes earlier serialized forms fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -23466322439578442L;

    private int applyid;                    //分包单位资格证书id
    private int formid;                     //资质申请表单id
    private int projectid;                  //项目id
    private int orgid;                      //施工班组或分包商id
    private String orgname;                 //施工班组或分包商名称
    private String orgtype;                 //部门类型
    private String formcode;                //资质申请表单编码
    private String applycode;               //资质证书编码
    /**
     * The applicant id is a String here while the inspector id is an int; comparing them with
     * other ids needs a conversion.
     */
    private String applyempid;              //申请人ID
    private String applyname;               //申请人姓名
    private String phonenumber;             //联系电话
    private String applyphotourl;           //申请人照片
    /**
     * Application and report dates are text, with no format check and no ordering enforced between
     * them.
     */
    private String applydate;               //申请日期
    private String weather;                 //天气
    private String describe;                //安全管理资料描述
    /**
     * The state code and applystatename are separate fields; updating one leaves the other
     * unchanged.
     */
    private int applystate;                 //申报状态
    private String applystatename;          //申报状态名称
    private String annexguid;               //附件guid
    /**
     * reformid and isapproved are ints with no range enforced; isapproved is not a boolean, so any
     * int may be stored.
     */
    private int reformid;                   //整改id
    private int isapproved;                 //是否审核
    /**
     * Inspector id and inspector name are set independently, so nothing keeps the name matched to
     * the id.
     */
    private int inspectid;                  //检验人ID
    private String inspectname;             //检验人姓名
    private String reportdate;              //上报时间
    private String remark;                  //备注

    /**
     * The fields from here on describe the form and the area department, and they are copied like
     * the rest.
     */
    private String formdescribe;            //资质表单描述
    private String formremark;              //表单备注
    private String address;                 //所属地址
    private String areaorgid;               //所属主管部门ID
    private String areaorgname;             //所属主管部门
    private String respname;                //负责人姓名
    private String reportphotourl;          //上报人照片
    private String reportname;              //上报人姓名

    /**
     * Copies each field through getters and setters, first the application group, then the form
     * and area group; a null source leaves every int at 0 and every string null. The copy is
     * shallow, but every field declared here is a primitive or an immutable String, so these
     * fields share no mutable state with the source.
     */
    public SafeReApply(SafeReApply bill) {
        // The null check lets a subclass build an empty header row through super(null) without a
        // NullPointerException.
        if (bill != null) {
            setFormid( bill.getFormid() );
            setProjectid( bill.getProjectid() );
            setApplyid( bill.getApplyid() );
            setOrgid( bill.getOrgid() );
            setOrgname( bill.getOrgname() );
            setOrgtype( bill.getOrgtype() );
            setFormcode( bill.getFormcode() );
            // Certificate code and form code are distinct strings copied side by side; neither is
            // generated here.
            setApplycode( bill.getApplycode() );
            setApplyempid( bill.getApplyempid() );
            setPhonenumber( bill.getPhonenumber() );
            setApplyname( bill.getApplyname() );
            setApplyphotourl( bill.getApplyphotourl() );
            setApplydate( bill.getApplydate() );
            setWeather( bill.getWeather() );
            setDescribe( bill.getDescribe() );
            setAnnexguid( bill.getAnnexguid() );
            setRemark( bill.getRemark() );
            setApplystate( bill.getApplystate() );
            setApplystatename( bill.getApplystatename() );
            setReformid( bill.getReformid() );
            // isapproved is copied as a raw int, so whatever encoding the source used carries
            // over.
            setIsapproved( bill.getIsapproved() );
            setInspectid( bill.getInspectid() );
            setInspectname( bill.getInspectname() );
            setReportdate( bill.getReportdate() );
            setFormdescribe( bill.getFormdescribe() );
            setFormremark( bill.getFormremark() );
            setAddress( bill.getAddress() );
            // The area department id is copied as a string, unlike orgid above, which is an int.
            setAreaorgid( bill.getAreaorgid() );
            setAreaorgname( bill.getAreaorgname() );
            setRespname( bill.getRespname() );
            setReportphotourl( bill.getReportphotourl() );
            setReportname( bill.getReportname() );
        }
    }

    public int getApplyid() {
        return applyid;
    }

    public void setApplyid(int applyid) {
        this.applyid = applyid;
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

    public String getApplyempid() {
        return applyempid;
    }

    public void setApplyempid(String applyempid) {
        this.applyempid = applyempid;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getApplyname() {
        return applyname;
    }

    public void setApplyname(String applyname) {
        this.applyname = applyname;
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

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public int getApplystate() {
        return applystate;
    }

    public void setApplystate(int applystate) {
        this.applystate = applystate;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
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

    public int getReformid() {
        return reformid;
    }

    public void setReformid(int reformid) {
        this.reformid = reformid;
    }

    public String getApplystatename() {
        return applystatename;
    }

    public void setApplystatename(String applystatename) {
        this.applystatename = applystatename;
    }

    public int getIsapproved() {
        return isapproved;
    }

    /**
     * Accepts any int; no mapping to yes or no happens here.
     */
    public void setIsapproved(int isapproved) {
        this.isapproved = isapproved;
    }

    public String getApplycode() {
        return applycode;
    }

    public void setApplycode(String applycode) {
        this.applycode = applycode;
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

    public String getFormremark() {
        return formremark;
    }

    public void setFormremark(String formremark) {
        this.formremark = formremark;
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

    /**
     * The reporter photo is separate from applyphotourl; setting one leaves the other unchanged.
     */
    public void setReportphotourl(String reportphotourl) {
        this.reportphotourl = reportphotourl;
    }
}
