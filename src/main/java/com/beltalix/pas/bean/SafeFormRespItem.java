/*
 * Wraps a responsible unit as a list row: an ITEM holding a copied SafeFormResp, or a SECTION
 * header with only groupName.
 */
package com.beltalix.pas.bean;

public class SafeFormRespItem extends SafeFormResp {

	public static final int ITEM = 0;
	public static final int SECTION = 1;

	public int type;
	public String groupName;

	public SafeFormRespItem(int type, SafeFormResp verifygroupTargetBill) {
		super(verifygroupTargetBill);
		this.type = type;
	}

	public SafeFormRespItem(int type, String groupName) {
		super(null);
		this.type = type;
		this.groupName = groupName;
	}
}
