package com.beltalix.pas.bean;

/**
 * 派车配置项: itemtype 1 = destination, 2 = departure time.
 */
public class CarWorkConItem extends Base {

	private static final long serialVersionUID = -977412745152493698L;

	private int itemtype; // 配置类型
	private String itemname; // 配置内容

	/**
	 * Lists, spinners and choice dialogs show this text.
	 */
	@Override
	public String toString() {
		return itemname;
	}

	public int getItemtype() {
		return itemtype;
	}

	public void setItemtype(int itemtype) {
		this.itemtype = itemtype;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}
}
