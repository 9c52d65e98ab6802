/*
 * Wraps a CarOil for a grouped list: ITEM passes the given record to CarOil's constructor, SECTION
 * passes null and keeps only groupName.
 */
package com.beltalix.pas.bean;

/**
 * Use Group and Item Model
 */
public class CarOilItem extends CarOil {
	
	public static final int ITEM = 0;
	public static final int SECTION = 1;
	
	public int type;
	public String groupName;

	public CarOilItem(int type, CarOil bill) {
		super(bill);
		this.type = type;
	}

	public CarOilItem(int type, String groupName) {
		super(null);
		this.type = type;
		this.groupName = groupName;
	}

}
