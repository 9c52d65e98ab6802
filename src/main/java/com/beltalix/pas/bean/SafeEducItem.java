/*
 * Tags a SafeEduc record as ITEM, or a group label as SECTION, so that both can sit in a mixed
 * list.
 */
package com.beltalix.pas.bean;

public class SafeEducItem extends SafeEduc {
    public static final int ITEM = 0;
    public static final int SECTION = 1;

    /**
     * type is never checked against ITEM or SECTION.
     */
    public int type;
    public String groupName;

    public SafeEducItem(int type, SafeEduc bill) {
        super(bill);
        this.type = type;
    }

    public SafeEducItem(int type, String groupName) {
        super(null);
        this.type = type;
        this.groupName = groupName;
    }
}
