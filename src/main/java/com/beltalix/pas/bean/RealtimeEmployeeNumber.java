/*
 * Holds a snapshot of headcounts: the previous day's registered, left and signed-in figures next
 * to the current ones, plus a refresh time string and an rtime value. Each field has its own
 * getter and setter, and none is derived from another.
 */
package com.beltalix.pas.bean;

public class RealtimeEmployeeNumber extends Base {

    private static final long serialVersionUID = -2933456752476878442L;


    /**
     * The previous-day counts and the current counts are stored side by side, so any change
     * between days must be computed by the caller; for example, 120 registered now against 110
     * before gives a change of 10.
     */
    private int lastregnumber;		    // 昨日登记
    private int lastleavenumber;        // 昨日离场
    private int lastsignnumber;	        // 昨日签到
    private int regnumber;		        // 登记人数
    private int signnumber;		        // 签到人数
    private int leavenumber;		    // 离场人数
    /**
     * refreshtime is plain text, with no parsing or format check.
     */
    private String refreshtime;  // 刷新时间
    private int rtime;

    public int getLastregnumber() {
        return lastregnumber;
    }

    public void setLastregnumber(int lastregnumber) {
        this.lastregnumber = lastregnumber;
    }

    public int getLastleavenumber() {
        return lastleavenumber;
    }

    public void setLastleavenumber(int lastleavenumber) {
        this.lastleavenumber = lastleavenumber;
    }

    public int getLastsignnumber() {
        return lastsignnumber;
    }

    public void setLastsignnumber(int lastsignnumber) {
        this.lastsignnumber = lastsignnumber;
    }

    public int getRegnumber() {
        return regnumber;
    }

    public void setRegnumber(int regnumber) {
        this.regnumber = regnumber;
    }

    public int getLeavenumber() {
        return leavenumber;
    }

    public void setLeavenumber(int leavenumber) {
        this.leavenumber = leavenumber;
    }

    public int getSignnumber() {
        return signnumber;
    }

    public void setSignnumber(int signnumber) {
        this.signnumber = signnumber;
    }

    public String getRefreshtime() {
        return refreshtime;
    }

    public void setRefreshtime(String refreshtime) {
        this.refreshtime = refreshtime;
    }

    public int getRtime() {
        return rtime;
    }

    public void setRtime(int rtime) {
        this.rtime = rtime;
    }
}
