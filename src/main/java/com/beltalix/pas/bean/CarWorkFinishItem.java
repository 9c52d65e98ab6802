/*
 * Marks CarWork rows for a grouped list: ITEM passes the given record to CarWork's constructor,
 * SECTION passes null and keeps only groupName as a header.
 */
package com.beltalix.pas.bean;

/**
 * Use Group and Item Model
 */
public class CarWorkFinishItem extends CarWork {
	
	public static final int ITEM = 0;
	public static final int SECTION = 1;
	
	public int type;
	public String groupName;

	public CarWorkFinishItem(int type, CarWork bill) {
		super(bill);
		this.type = type;
	}

	public CarWorkFinishItem(int type, String groupName) {
		super(null);
		this.type = type;
		this.groupName = groupName;
	}

}
