/*
 * Wraps a Bill for a grouped list: ITEM rows copy a bill, SECTION rows carry only groupName as a
 * header.
 */
package com.beltalix.pas.bean;

public class BillItem extends Bill{
	
	public static final int ITEM = 0;
	public static final int SECTION = 1;
	
	public int type;
	public String groupName;

	public BillItem(int type, Bill bill) {
		super(bill);
		this.type = type;
	}

	public BillItem(int type, String groupName) {
		super(null);
		this.type = type;
		this.groupName = groupName;
	}

	
	

}
