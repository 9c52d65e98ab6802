/*
 * Wraps an inspection order as a list row: an ITEM holding a copied SafeInspect, or a SECTION
 * header carrying only groupName.
 */
package com.beltalix.pas.bean;

public class SafeInspectItem extends SafeInspect {

	public static final int ITEM = 0;
	public static final int SECTION = 1;

	public int type;
	public String groupName;

	public SafeInspectItem(int type, SafeInspect billSmallForm) {
		super(billSmallForm);
		this.type = type;
	}

	public SafeInspectItem(int type, String groupName) {
		super(null);
		this.type = type;
		this.groupName = groupName;
	}
}
