/*
 * Holds one meeting or sign-in report: who reported, for which organization, when, with weather,
 * headcount and attachments. Apart from meetingid every field is a String, including the ids, the
 * headcount and the today flag, so nothing is parsed or range-checked here. The only constructor
 * is a copy constructor that copies all sixteen fields.
 */
package com.beltalix.pas.bean;

public class SafeMeetingWork extends Base{
    private static final long serialVersionUID = -29890322439578442L;

    private int meetingid;                      //主Id
    /**
     * The id is stored as a String here, while the license and qualification beans use an int
     * orgid; comparing ids across them needs a conversion.
     */
    private String orgid;                       //主管部门或施工班组id
    private String orgtype;                     //签到人类型
    private String orgname;                     //组织名称
    private String deptname;                    //部门名称
    private String reportempid;                 //签到人id
    private String reportempname;               //姓名
    private String reportdate;                  //时间
    private String conspart;                    //参与工程
    /**
     * The headcount is text, so arithmetic on it needs parsing, and that parse can fail on blank
     * or non-numeric values.
     */
    private String personnumber;                //在场人数
    private String weather;                     //天气
    private String remark;                      //备注
    /**
     * The today flag is a free string; nothing here derives it from reportdate, so the two can
     * disagree.
     */
    private String istoday;                     //是否是当天
    private String annexguid;                   //附件guid
    private String phonenumber;                 //联系电话
    private String reportphotourl;              //签到人照片

    /**
     * Copies each of the sixteen fields; a null source leaves meetingid at 0 and every string
     * null, which is how the section rows in the subclass are built.
     */
    public SafeMeetingWork(SafeMeetingWork bill) {
        if (bill != null) {
            setMeetingid( bill.getMeetingid() );
            setOrgid( bill.getOrgid() );
            setOrgtype( bill.getOrgtype() );
            setOrgname( bill.getOrgname() );
            setDeptname( bill.getDeptname() );
            setReportempid( bill.getReportempid() );
            setReportempname( bill.getReportempname() );
            setReportdate( bill.getReportdate() );
            setConspart( bill.getConspart() );
            setPersonnumber( bill.getPersonnumber() );
            setWeather( bill.getWeather() );
            setRemark( bill.getRemark() );
            // The today flag is copied as stored, not checked against the current date.
            setIstoday( bill.getIstoday() );
            setAnnexguid( bill.getAnnexguid() );
            setPhonenumber( bill.getPhonenumber() );
            setReportphotourl( bill.getReportphotourl() );
        }
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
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

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getReportempid() {
        return reportempid;
    }

    public void setReportempid(String reportempid) {
        this.reportempid = reportempid;
    }

    public String getReportempname() {
        return reportempname;
    }

    public void setReportempname(String reportempname) {
        this.reportempname = reportempname;
    }

    public String getReportdate() {
        return reportdate;
    }

    public void setReportdate(String reportdate) {
        this.reportdate = reportdate;
    }

    public String getConspart() {
        return conspart;
    }

    public void setConspart(String conspart) {
        this.conspart = conspart;
    }

    public String getPersonnumber() {
        return personnumber;
    }

    public void setPersonnumber(String personnumber) {
        this.personnumber = personnumber;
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

    public String getIstoday() {
        return istoday;
    }

    public void setIstoday(String istoday) {
        this.istoday = istoday;
    }

    public String getAnnexguid() {
        return annexguid;
    }

    public void setAnnexguid(String annexguid) {
        this.annexguid = annexguid;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    /**
     * meetingid is the only int field; after a copy from null it reads 0.
     */
    public int getMeetingid() {
        return meetingid;
    }

    public void setMeetingid(int meetingid) {
        this.meetingid = meetingid;
    }

    /**
     * The reporter photo is only a string reference; nothing here loads or checks it.
     */
    public String getReportphotourl() {
        return reportphotourl;
    }

    public void setReportphotourl(String reportphotourl) {
        this.reportphotourl = reportphotourl;
    }
}
