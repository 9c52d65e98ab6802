/*
 * Plain bean holding a bank's name and descriptive text as strings, reached only through its
 * getters and setters.
 */
package com.beltalix.pas.bean;

/**
 * 银行信息.
 */
public class BankJuHe extends Base {

	private static final long serialVersionUID = -531856565919829781L;

	private String bankname; // 银行名称
	private String describe; // 说明

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}
}
