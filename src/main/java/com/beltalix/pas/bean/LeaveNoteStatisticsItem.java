/*
 * Wraps a LeaveNoteStatistics record, or a bare group label, with a type flag so that one list can
 * hold both rows and section headers.
 */
package com.beltalix.pas.bean;

// 包含个分组
public class LeaveNoteStatisticsItem extends LeaveNoteStatistics {
    public static final int ITEM = 0;
    public static final int SECTION = 1;

    public int type;
    public String groupName;

    public LeaveNoteStatisticsItem(int type, LeaveNoteStatistics bill) {
        super(bill);
        this.type = type;
    }

    /**
     * The header form passes null to the parent constructor, and groupName is set only here.
     */
    public LeaveNoteStatisticsItem(int type, String groupName) {
        super(null);
        this.type = type;
        this.groupName = groupName;
    }
}
