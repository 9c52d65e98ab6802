/*
 * Tags a SafeElecReport as an ITEM row, or builds a SECTION header that has only groupName and an
 * empty report.
 */
package com.beltalix.pas.bean;

public class SafeElecReportItem extends SafeElecReport {
    public static final int ITEM = 0;
    public static final int SECTION = 1;

    public int type;
    public String groupName;

    public SafeElecReportItem(int type, SafeElecReport bill) {
        super(bill);
        this.type = type;
    }

    public SafeElecReportItem(int type, String groupName) {
        super(null);
        this.type = type;
        this.groupName = groupName;
    }
}
