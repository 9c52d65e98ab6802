/*
 * Records one wage payment: which wage record and project it belongs to, who made it, by what
 * method and on what date. It declares no constructor, so the implicit no-argument one leaves ints
 * at 0 and Strings null, and each setter simply stores its argument.
 */
package com.beltalix.pas.bean;

import java.io.Serializable;

/**
 * 实体类(工资)
 */
public class SalaryPayment extends Base implements Serializable {

    /**
     * Fixed serialization id keeps serialized payments compatible across builds.
     */
    private static final long serialVersionUID = -29356322439578442L;

    private int projectid;           //项目ID
    /**
     * Ties this payment to a wage record by that record's int salaryid, the same type as in
     * Salary; nothing here checks that such a record exists.
     */
    private int salaryid;            // 工资ID
    private int paymentid;           // 标识符
    private int paymentempid;        // 支付人员ID
    private String deptname;         // 部门名称
    private String title;            // 人员职务
    private String name;             // 人员姓名
    private String orgname;          // 单位名称
    private String paymentmodel;     // 支付方式
    /**
     * Stored as text with no date format check.
     */
    private String paymentdate;      // 支付日期
    /**
     * The remark field and its accessors are spelled parmentremark, so callers must use
     * getParmentremark and setParmentremark as written.
     */
    private String parmentremark;    // 备注

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    //----------- get / set ----------
    public int getSalaryid() {
        return salaryid;
    }

    public void setSalaryid(int salaryid) {
        this.salaryid = salaryid;
    }

    public int getPaymentid() {
        return paymentid;
    }

    public void setPaymentid(int paymentid) {
        this.paymentid = paymentid;
    }

    public int getPaymentempid() {
        return paymentempid;
    }

    public void setPaymentempid(int paymentempid) {
        this.paymentempid = paymentempid;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getPaymentmodel() {
        return paymentmodel;
    }

    public void setPaymentmodel(String paymentmodel) {
        this.paymentmodel = paymentmodel;
    }

    public String getPaymentdate() {
        return paymentdate;
    }

    public void setPaymentdate(String paymentdate) {
        this.paymentdate = paymentdate;
    }

    public String getParmentremark() {
        return parmentremark;
    }

    public void setParmentremark(String parmentremark) {
        this.parmentremark = parmentremark;
    }
}
