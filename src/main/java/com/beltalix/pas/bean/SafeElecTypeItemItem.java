/*
 * Pairs a SafeElecTypeItem with an ITEM or SECTION flag; the header form passes null to the parent
 * constructor and sets groupName.
 */
package com.beltalix.pas.bean;

public class SafeElecTypeItemItem extends SafeElecTypeItem {
    public static final int ITEM = 0;
    public static final int SECTION = 1;

    public int type;
    public String groupName;

    public SafeElecTypeItemItem(int type, SafeElecTypeItem bill) {
        super(bill);
        this.type = type;
    }

    public SafeElecTypeItemItem(int type, String groupName) {
        super(null);
        this.type = type;
        this.groupName = groupName;
    }
}
