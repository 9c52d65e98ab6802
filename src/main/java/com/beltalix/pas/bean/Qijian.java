/*
 * Represents a period as a year, a month and a label string, and toString returns that label for
 * display.
 */
package com.beltalix.pas.bean;

public class Qijian extends Base {

    private static final long serialVersionUID = -2934789678439578442L;

    private int qijianyear;
    private int qijianmonth;
    /**
     * qijian is not built from qijianyear and qijianmonth, so all three must be set together for
     * them to agree.
     */
    private String qijian;

    @Override
    public String toString() {
        return getQijian();
    }


    public int getQijianyear() {
        return qijianyear;
    }

    public void setQijianyear(int qijianyear) {
        this.qijianyear = qijianyear;
    }

    public int getQijianmonth() {
        return qijianmonth;
    }

    public void setQijianmonth(int qijianmonth) {
        this.qijianmonth = qijianmonth;
    }

    public String getQijian() {
        return qijian;
    }

    public void setQijian(String qijian) {
        this.qijian = qijian;
    }
}
