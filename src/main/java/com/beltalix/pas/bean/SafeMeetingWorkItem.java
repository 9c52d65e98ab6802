/*
 * Wraps a meeting report as a list row: an ITEM carrying a copied report, or a SECTION header with
 * only a group name and default report fields.
 */
package com.beltalix.pas.bean;

public class SafeMeetingWorkItem extends SafeMeetingWork {

    public static final int ITEM = 0;
    public static final int SECTION = 1;

    public int type ;
    public String groupName ;

    public SafeMeetingWorkItem(int type, SafeMeetingWork bill) {
        super(bill);
        this.type = type ;
    }

    public SafeMeetingWorkItem(int type, String groupName){
        super(null);
        this.type = type ;
        this.groupName = groupName ;
    }
}
