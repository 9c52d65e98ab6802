package com.beltalix.pas.bean;

/**
 * 可调度的驾驶员.
 */
public class CarDriver extends Base {

	private static final long serialVersionUID = -321273266148884919L;

	private String empid; // 驾驶员ID
	private String name; // 姓名

	/**
	 * Lists, spinners and choice dialogs show this text.
	 */
	@Override
	public String toString() {
		return name;
	}

	public String getEmpid() {
		return empid;
	}

	public void setEmpid(String empid) {
		this.empid = empid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
