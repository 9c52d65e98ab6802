/*
 * Adapts attendance records to a grouped list: type ITEM holds a copy of a record, type SECTION
 * holds only groupName.
 */
package com.beltalix.pas.bean;

/**
 * Use Group and Item Model
 */
public class AttendanceBillItem extends AttendanceBill {
	
	public static final int ITEM = 0;
	public static final int SECTION = 1;
	
	public int type;
	public String groupName;

	public AttendanceBillItem(int type, AttendanceBill bill) {
		super(bill);
		this.type = type;
	}

	public AttendanceBillItem(int type, String groupName) {
		super(null);
		this.type = type;
		this.groupName = groupName;
	}

}
