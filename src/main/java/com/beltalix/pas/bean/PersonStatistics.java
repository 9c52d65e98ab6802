/*
 * Stores one dated row of attendance figures: the registered, left, valid and signed-in counts,
 * plus a sign rate.
 */
package com.beltalix.pas.bean;

public class PersonStatistics extends Base {

    private static final long serialVersionUID = -2956756232439578442L;


    /**
     * countdate is kept as text and never parsed, so its format is whatever the caller supplies.
     */
    private String countdate;
    private int regcount;
    private int leavecount;
    private int validcount;
    private int signcount;
    /**
     * signrate is set on its own and is not computed from signcount or any other count here, so a
     * caller that changes a count must also update the rate.
     */
    private float signrate;

    public String getCountdate() {
        return countdate;
    }

    public void setCountdate(String countdate) {
        this.countdate = countdate;
    }

    public int getRegcount() {
        return regcount;
    }

    public void setRegcount(int regcount) {
        this.regcount = regcount;
    }

    public int getLeavecount() {
        return leavecount;
    }

    public void setLeavecount(int leavecount) {
        this.leavecount = leavecount;
    }

    public int getValidcount() {
        return validcount;
    }

    public void setValidcount(int validcount) {
        this.validcount = validcount;
    }

    public int getSigncount() {
        return signcount;
    }

    public void setSigncount(int signcount) {
        this.signcount = signcount;
    }

    public float getSignrate() {
        return signrate;
    }

    public void setSignrate(float signrate) {
        this.signrate = signrate;
    }
}
