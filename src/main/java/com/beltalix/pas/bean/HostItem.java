/*
 * Wraps Host as a list row, marking it as a data row (ITEM) or a group header (SECTION) that
 * carries groupName.
 */
package com.beltalix.pas.bean;

/**
 * 主机详细信息对象
 */
public class HostItem extends Host {
	public static final int ITEM = 0; // 具体数据
	public static final int SECTION = 1; // 标题头

	public int type; // 需要显示的类型
	public String groupName;

	/**
	 * Header row: passes null to the Host constructor and keeps only type and groupName.
	 */
	public HostItem(int type, String groupName) {
		super(null);
		this.type = type;
		this.groupName = groupName;
	}

	/**
	 * Data row built from bill by Host's constructor; groupName stays null.
	 */
	public HostItem(int type, Host bill) {
		super(bill);
		this.type = type;
	}
}
