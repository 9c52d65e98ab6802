/*
 * Wraps a safety form as a list row: an ITEM holding a copied SafeForm, or a SECTION header
 * carrying only groupName.
 */
package com.beltalix.pas.bean;

public class SafeFormItem extends SafeForm {

	public static final int ITEM = 0;
	public static final int SECTION = 1;

	public int type;
	public String groupName;

	public SafeFormItem(int type, SafeForm billSmallForm) {
		super(billSmallForm);
		this.type = type;
	}

	public SafeFormItem(int type, String groupName) {
		super(null);
		this.type = type;
		this.groupName = groupName;
	}
}
