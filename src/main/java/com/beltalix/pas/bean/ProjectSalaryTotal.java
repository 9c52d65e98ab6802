/*
 * Holds a salary summary for one project and period: an organization name, the organization and
 * employee counts, and the total amount.
 */
package com.beltalix.pas.bean;

public class ProjectSalaryTotal extends Base {

    private static final long serialVersionUID = -2938903111439578442L;


    private int projectid;
    private String qijian;
    private String orgname;
    /**
     * The counts default to 0 and accept any int without a check.
     */
    private int orgcount;
    private int empcount;
    /**
     * salarymoney is a float, which carries only about seven significant digits; for example,
     * 16777217 cannot be held and is stored as 16777216, so large totals lose their cents.
     */
    private float salarymoney;

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public String getQijian() {
        return qijian;
    }

    public void setQijian(String qijian) {
        this.qijian = qijian;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public int getOrgcount() {
        return orgcount;
    }

    public void setOrgcount(int orgcount) {
        this.orgcount = orgcount;
    }

    public int getEmpcount() {
        return empcount;
    }

    public void setEmpcount(int empcount) {
        this.empcount = empcount;
    }

    public float getSalarymoney() {
        return salarymoney;
    }

    public void setSalarymoney(float salarymoney) {
        this.salarymoney = salarymoney;
    }
}
