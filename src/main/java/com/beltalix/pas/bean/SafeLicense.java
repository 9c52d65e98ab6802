/*
 * Holds one safety work license record as plain fields with a getter and setter for each field.
 * The copy constructor is the only constructor. It reads every field of the source through its
 * getters and writes each through this class's setters, so a field added later must also be added
 * there to be copied. Nothing here checks or links values: numeric codes, their display names, the
 * date strings and the suspension fields are stored exactly as given.
 */
package com.beltalix.pas.bean;

import java.io.Serializable;

public class SafeLicense extends Base implements Serializable{
    /**
     * Fixed version tag for Java serialization; changing it makes streams written with the old
     * value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -293426322439578442L;

    private int licenseid;                      //许可证id
    private String licensecode;                 //许可证编码
    private int projectid;                      //项目id
    private int orgid;                          //施工班组id
    private String orgname;                     //施工班组名称
    private String company;                     //公司
    private String leader;                      //班组长
    private String jobcontent;                  //作业内容
    private String jobrange;                    //作业范围
    private int applyempid;                     //申请人id
    private String applydate;                   //申请日期
    private String phonenumber;                 //联系电话
    private String name;                        //负责人姓名
    /**
     * Start and end dates are plain strings: nothing here parses them or checks that the start
     * comes before the end.
     */
    private String startdate;                   //开始日期
    private String enddate;                     //结束日期
    private String remark;                      //备注
    /**
     * The numeric result and the result name below are set separately; nothing keeps them in step,
     * so a caller changing one must change the other.
     */
    private int auditresult;                    //审批结果
    private String auditresultname;             //审批结果名称
    private String flowguid;                    //审批流程Id
    private String annexguid;                   //附件guid
    private String photourl;                    //申请人照片
    private String licensephotourl;             //许可证照片
    /**
     * Auditor order, id and name are strings, unlike the int applicant id; auditors packs every
     * auditor into one string that this class never parses.
     */
    private String auditordernum;               //经办人序号
    private String auditempid;                  //经办人id
    private String auditname;                   //经办人姓名
    private String auditors;                    //所有经办人信息
    /**
     * Suspension fields form one group, but the issuspend flag is independent of the id, name,
     * reason and time, so clearing the flag leaves those values in place.
     */
    private int suspendempid;                   //暂停作业人id
    private String suspendempname;              //暂停作业人姓名
    private String describe;                    //暂停工作原因
    private String suspendtime;                 //暂停工作时间
    private boolean issuspend;                  //是否暂停工作

    /**
     * Copies all 31 fields declared here through getters and setters, so an instance with every
     * default (0, null, false) is made by passing null; strings are shared by reference, which is
     * harmless because they are immutable.
     */
    public SafeLicense(SafeLicense bill) {
        // A null source skips all copying rather than throwing; the section rows in the subclass
        // build on this by passing null.
        if (bill != null) {
            setLicenseid( bill.getLicenseid() );
            setProjectid( bill.getProjectid() );
            setLicensecode( bill.getLicensecode() );
            setOrgid( bill.getOrgid() );
            setOrgname( bill.getOrgname() );
            setCompany( bill.getCompany() );
            setLeader( bill.getLeader() );
            setJobcontent( bill.getJobcontent() );
            setJobrange( bill.getJobrange() );
            setApplyempid( bill.getApplyempid() );
            setApplydate( bill.getApplydate() );
            setPhonenumber( bill.getPhonenumber() );
            setName( bill.getName() );
            setStartdate( bill.getStartdate() );
            setEnddate( bill.getEnddate() );
            setRemark( bill.getRemark() );
            // Result code and result name are copied as they stand; the name is never recomputed
            // from the code.
            setAuditresult( bill.getAuditresult() );
            setAuditresultname( bill.getAuditresultname() );
            setFlowguid( bill.getFlowguid() );
            setAnnexguid( bill.getAnnexguid() );
            setPhotourl( bill.getPhotourl() );
            setLicensephotourl( bill.getLicensephotourl() );
            setAuditordernum( bill.getAuditordernum() );
            setAuditempid( bill.getAuditempid() );
            setAuditname( bill.getAuditname() );
            setAuditors( bill.getAuditors() );
            setDescribe( bill.getDescribe() );
            setSuspendempid( bill.getSuspendempid() );
            setSuspendempname( bill.getSuspendempname() );
            setSuspendtime( bill.getSuspendtime() );
            // The boolean is copied through the is-prefixed getter, the only getter here not named
            // get.
            setIssuspend( bill.isIssuspend() );
        }
    }

    public int getLicenseid() {
        return licenseid;
    }

    public void setLicenseid(int licenseid) {
        this.licenseid = licenseid;
    }

    public String getLicensecode() {
        return licensecode;
    }

    public void setLicensecode(String licensecode) {
        this.licensecode = licensecode;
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

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getLeader() {
        return leader;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public String getJobcontent() {
        return jobcontent;
    }

    public void setJobcontent(String jobcontent) {
        this.jobcontent = jobcontent;
    }

    public String getJobrange() {
        return jobrange;
    }

    public void setJobrange(String jobrange) {
        this.jobrange = jobrange;
    }

    public int getApplyempid() {
        return applyempid;
    }

    public void setApplyempid(int applyempid) {
        this.applyempid = applyempid;
    }

    public String getApplydate() {
        return applydate;
    }

    public void setApplydate(String applydate) {
        this.applydate = applydate;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public String getLicensephotourl() {
        return licensephotourl;
    }

    public void setLicensephotourl(String licensephotourl) {
        this.licensephotourl = licensephotourl;
    }

    public String getAuditordernum() {
        return auditordernum;
    }

    public void setAuditordernum(String auditordernum) {
        this.auditordernum = auditordernum;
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

    public String getAuditors() {
        return auditors;
    }

    public void setAuditors(String auditors) {
        this.auditors = auditors;
    }

    public int getSuspendempid() {
        return suspendempid;
    }

    /**
     * Unlike auditempid, the suspending employee id is an int, so code moving ids between the two
     * must convert.
     */
    public void setSuspendempid(int suspendempid) {
        this.suspendempid = suspendempid;
    }

    public String getSuspendempname() {
        return suspendempname;
    }

    public void setSuspendempname(String suspendempname) {
        this.suspendempname = suspendempname;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getSuspendtime() {
        return suspendtime;
    }

    public void setSuspendtime(String suspendtime) {
        this.suspendtime = suspendtime;
    }

    /**
     * The is prefix on a boolean getter makes bean tools expose this as a property named
     * issuspend.
     */
    public boolean isIssuspend() {
        return issuspend;
    }

    /**
     * Setting the flag touches neither the other suspension fields nor the audit result.
     */
    public void setIssuspend(boolean issuspend) {
        this.issuspend = issuspend;
    }
}
