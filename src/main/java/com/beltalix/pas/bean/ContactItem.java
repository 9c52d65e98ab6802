/*
 * Turns a Contact into a row for a sectioned list: type tells a data row (ITEM) from a group
 * header (SECTION).
 */
package com.beltalix.pas.bean;

/**
 * 通讯录详细信息对象
 */
public class ContactItem extends Contact {
	public static final int ITEM = 0; // 具体数据
	public static final int SECTION = 1; // 标题头

	public int type; // 需要显示的类型
	public String groupName;
	
	/**
	 * Header row: the null source leaves every inherited Contact field at its default, and only
	 * groupName is set.
	 */
	public ContactItem(int type, String groupName) {
		super(null);
		this.type = type;
		this.groupName = groupName;
	}

	/**
	 * Data row: copies all Contact fields from bill, and groupName stays null.
	 */
	public ContactItem(int type, Contact bill) {
		super(bill);
		this.type = type;
	}
}
