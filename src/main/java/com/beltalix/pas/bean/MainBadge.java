/*
 * Carries four independent integer counters, each with a plain getter and setter; nothing here
 * sums them or limits their range.
 */
package com.beltalix.pas.bean;

public class MainBadge extends Base {

    private static final long serialVersionUID = -2933780422439578442L;


    /**
     * The counters start at 0 until a setter runs, so an unset count reads the same as a real
     * zero.
     */
    private int officenum;

    private int mainnum;

    private int carnum;

    private int safenum;

    public int getOfficenum() {
        return officenum;
    }

    public void setOfficenum(int officenum) {
        this.officenum = officenum;
    }

    public int getMainnum() {
        return mainnum;
    }

    public void setMainnum(int mainnum) {
        this.mainnum = mainnum;
    }

    public int getCarnum() {
        return carnum;
    }

    public void setCarnum(int carnum) {
        this.carnum = carnum;
    }

    public int getSafenum() {
        return safenum;
    }

    public void setSafenum(int safenum) {
        this.safenum = safenum;
    }
}
