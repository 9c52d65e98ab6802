/*
 * Marks a SafeDangerTemplete as an ITEM row, or builds a SECTION header that carries only
 * groupName.
 */
package com.beltalix.pas.bean;

public class SafeDangerTempleteItem extends SafeDangerTemplete {

    public static final int ITEM = 0;
    public static final int SECTION = 1;

    public int type;
    public String groupName;

    public SafeDangerTempleteItem(int type, SafeDangerTemplete bill) {
        super(bill);
        this.type = type;
    }

    /**
     * Passing null leaves every inherited field at its default, such as templeteid 0 and selected
     * false.
     */
    public SafeDangerTempleteItem(int type, String groupName) {
        super(null);
        this.type = type;
        this.groupName = groupName;
    }
}
