package com.beltalix.pas.bean;

/**
 * 用电设备类型.
 */
public class SafeElecType extends Base {

	private static final long serialVersionUID = -468334164935508730L;

	private int typeid; // 类型ID
	private String typename; // 类型名称

	/**
	 * Lists, spinners and choice dialogs show this text.
	 */
	@Override
	public String toString() {
		return typename;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}
}
