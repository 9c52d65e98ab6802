package com.beltalix.pas.bean;

/**
 * 用电设备类型的检查项.
 */
public class SafeElecTypeItem extends Base {

	private static final long serialVersionUID = -522326629986757835L;

	private int itemid; // 检查项ID
	private String itemname; // 检查项名称

	/**
	 * Copy constructor for the *Item row wrappers; a null bill leaves every field at its default.
	 */
	public SafeElecTypeItem(SafeElecTypeItem bill) {
		if (bill != null) {
			this.itemid = bill.itemid;
			this.itemname = bill.itemname;
		}
	}

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}
}
