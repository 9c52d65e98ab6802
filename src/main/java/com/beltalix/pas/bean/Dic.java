package com.beltalix.pas.bean;

/**
 * 数据字典项 (e.g. leave types).
 */
public class Dic extends Base {

	private static final long serialVersionUID = -551190208688236947L;

	private String dicid; // 字典ID
	private String dicname; // 字典名称

	/**
	 * Lists, spinners and choice dialogs show this text.
	 */
	@Override
	public String toString() {
		return dicname;
	}

	public String getDicid() {
		return dicid;
	}

	public void setDicid(String dicid) {
		this.dicid = dicid;
	}

	public String getDicname() {
		return dicname;
	}

	public void setDicname(String dicname) {
		this.dicname = dicname;
	}
}
