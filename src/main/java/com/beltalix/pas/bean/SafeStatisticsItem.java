/*
 * Turns a SafeFormStatistics record or a group heading into one grouped-list entry, told apart by
 * type (ITEM 0, SECTION 1); groupName matters only for SECTION entries.
 */
package com.beltalix.pas.bean;

public class SafeStatisticsItem  extends SafeFormStatistics {
    public static final int ITEM = 0;
    public static final int SECTION = 1;

    public int type;    //区分item与section
    public String groupName;//分组名称：type=SECTION有效

    public SafeStatisticsItem(int type, SafeFormStatistics bill) { //type = ITEM
        super(bill);
        this.type = type;
    }

    public SafeStatisticsItem(int type, String groupName) { //type = SECTION
        super(null);
        this.type = type;
        this.groupName = groupName;
    }
}
