/*
 * Wraps a risk point as a list row: an ITEM holding a copied SafeFormDanger, or a SECTION header
 * carrying only groupName.
 */
package com.beltalix.pas.bean;

public class SafeFormDangerItem extends SafeFormDanger {

	public static final int ITEM = 0;
	public static final int SECTION = 1;

	public int type;
	public String groupName;

	public SafeFormDangerItem(int type, SafeFormDanger dangerBill) {
		super(dangerBill);
		this.type = type;
	}

	public SafeFormDangerItem(int type, String groupName) {
		super(null);
		this.type = type;
		this.groupName = groupName;
	}
}
