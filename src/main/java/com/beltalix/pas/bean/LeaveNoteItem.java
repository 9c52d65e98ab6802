/*
 * Wraps LeaveNote as a list row, typed as a data row (ITEM) or a group header (SECTION) with
 * groupName.
 */
package com.beltalix.pas.bean;

/**
 * 请销假通知单详细信息对象
 */
public class LeaveNoteItem extends LeaveNote {

	public static final int ITEM = 0; // 具体数据
	public static final int SECTION = 1; // 标题头

	public int type; // 需要显示的类型
	public String groupName;

	/**
	 * Header row: the null source leaves all inherited fields null, so only type and groupName
	 * carry data.
	 */
	public LeaveNoteItem(int type, String groupName) {
		super(null);
		this.type = type;
		this.groupName = groupName;
	}

	/**
	 * Data row: copies every LeaveNote field from bill, and groupName stays null.
	 */
	public LeaveNoteItem(int type, LeaveNote bill) {
		super(bill);
		this.type = type;
	}
}
