/*
 * Holds one employee's pending counts for notices, salary, car and several approval queues as
 * plain ints, plus shared constants for a charset name and two message type codes. Each field is
 * read and written through its own accessor with no validation, and the class implements
 * Serializable directly.
 */
package com.beltalix.pas.bean;

import java.io.Serializable;

public class Msg implements Serializable {

    public static final String UTF8 = "UTF-8";


    /**
     * Kept fixed so that serialized Msg objects stay readable after fields are added; changing it
     * makes older serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = -5644055752439578442L;

    public static final int TYPE_NOTICE  = 1;
    public static final int TYPE_SALARY  = 2;

    /**
     * Every count defaults to 0, so an unset count cannot be told apart from a true zero, and
     * negative values are accepted as given.
     */
    private int empid;
    private int notice;
    private int salary;
    private int car;
    private int formcount;		// 流程待审条数
    private int applycount;		// 流程待办条数
    private int licensecount;   // 证件待审条数
    private int salaryauditcount;		// 薪资待审条数
    private int salarypaymentcount;		// 薪资待出账条数

    public int getEmpid() {
        return empid;
    }

    public void setEmpid(int empid) {
        this.empid = empid;
    }

    public int getNotice() {
        return notice;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }

    public int getSalary() {
        return salary;
    }

    public void setSalary(int salary) {
        this.salary = salary;
    }

    public int getCar() {
        return car;
    }

    /**
     * The parameter is named carwork, but it writes the car field that getCar returns.
     */
    public void setCar(int carwork) {
        this.car = carwork;
    }

    public int getFormcount() {
        return formcount;
    }

    public void setFormcount(int formcount) {
        this.formcount = formcount;
    }

    public int getApplycount() {
        return applycount;
    }

    public void setApplycount(int applycount) {
        this.applycount = applycount;
    }

    public int getLicensecount() {
        return licensecount;
    }

    public void setLicensecount(int licensecount) {
        this.licensecount = licensecount;
    }

    public int getSalaryauditcount() {
        return salaryauditcount;
    }

    public void setSalaryauditcount(int salaryauditcount) {
        this.salaryauditcount = salaryauditcount;
    }

    public int getSalarypaymentcount() {
        return salarypaymentcount;
    }

    public void setSalarypaymentcount(int salarypaymentcount) {
        this.salarypaymentcount = salarypaymentcount;
    }
}
