/*
 * Holds license counts for one team over one period, as issued and expired totals keyed by orgid,
 * with a copy constructor that copies all four fields.
 */
package com.beltalix.pas.bean;

public class SafeLicenseStatistics extends Base {
    private static final long serialVersionUID = -2936443222456878432L;
    private int orgid;              //施工班组主键id
    private String qijian;          //起止周期
    private int issuenumber;        //签发数量
    private int invalidnumber;      //过期数量

    /**
     * A null source leaves both counts at 0 and the period null; the counts are plain ints, with
     * no check that expired stays within issued.
     */
    public SafeLicenseStatistics(SafeLicenseStatistics bill) {
        if (bill != null) {
            setQijian( bill.getQijian() );
            setOrgid( bill.getOrgid() );
            setIssuenumber( bill.getIssuenumber() );
            setInvalidnumber( bill.getInvalidnumber() );
        }
    }

    public int getOrgid() {
        return orgid;
    }

    public void setOrgid(int orgid) {
        this.orgid = orgid;
    }

    public String getQijian() {
        return qijian;
    }

    public void setQijian(String qijian) {
        this.qijian = qijian;
    }

    public int getIssuenumber() {
        return issuenumber;
    }

    public void setIssuenumber(int issuenumber) {
        this.issuenumber = issuenumber;
    }

    public int getInvalidnumber() {
        return invalidnumber;
    }

    public void setInvalidnumber(int invalidnumber) {
        this.invalidnumber = invalidnumber;
    }
}
