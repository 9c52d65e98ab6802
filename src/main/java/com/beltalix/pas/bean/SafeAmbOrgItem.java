/*
 * Pairs a SafeAmbOrg with an ITEM or SECTION flag, so that records and group headers can share one
 * list.
 */
package com.beltalix.pas.bean;

// 包含个分组
public class SafeAmbOrgItem extends SafeAmbOrg {

    public static final int ITEM = 0;
    public static final int SECTION = 1;

    public int type;
    public String groupName;

    public SafeAmbOrgItem(int type, SafeAmbOrg bill) {
        super(bill);
        this.type = type;
    }

    /**
     * This is the header form, and groupName is set only here.
     */
    public SafeAmbOrgItem(int type, String groupName) {
        super(null);
        this.type = type;
        this.groupName = groupName;
    }
}
