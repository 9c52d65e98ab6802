/*
 * Wraps CarStatistics rows for a grouped list: ITEM copies the given statistics, SECTION passes
 * null, so every field stays empty and only groupName is set.
 */
package com.beltalix.pas.bean;

/**
 * Use Group and Item Model
 */
public class CarStatisticsItem extends CarStatistics {
	
	public static final int ITEM = 0;
	public static final int SECTION = 1;
	
	public int type;
	public String groupName;

	public CarStatisticsItem(int type, CarStatistics bill) {
		super(bill);
		this.type = type;
	}

	public CarStatisticsItem(int type, String groupName) {
		super(null);
		this.type = type;
		this.groupName = groupName;
	}

}
