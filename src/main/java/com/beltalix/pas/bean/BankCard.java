/*
 * Holds one employee bank card record: card id, owning employee id, card number, holder, card name
 * and main-card flag. It has only getters and setters and the implicit no-argument constructor, so
 * every field starts at 0 or null.
 */
package com.beltalix.pas.bean;

/**
 * 
 *	查询银行卡明细
 *
 */
public class BankCard extends Base {

	private static final long serialVersionUID = -2933456752439578442L;

	private int bankcardid; //		自动编号	
	private int employeeid	; //	员工编号	
	private String bankcardno; //	银行卡号码	
	private String cardholder; //	卡持有人	
	private String cardname; //	卡名称	
	/**
	 * The main-card flag is text, not a boolean, so checks on it are string comparisons against
	 * whatever values are stored.
	 */
	private String ismaincard; // 主卡标志
	
	public int getBankcardid() {
		return bankcardid;
	}
	public void setBankcardid(int bankcardid) {
		this.bankcardid = bankcardid;
	}
	public int getEmployeeid() {
		return employeeid;
	}
	public void setEmployeeid(int employeeid) {
		this.employeeid = employeeid;
	}
	public String getBankcardno() {
		return bankcardno;
	}
	public void setBankcardno(String bankcardno) {
		this.bankcardno = bankcardno;
	}
	public String getCardholder() {
		return cardholder;
	}
	public void setCardholder(String cardholder) {
		this.cardholder = cardholder;
	}
	public String getCardname() {
		return cardname;
	}
	public void setCardname(String cardname) {
		this.cardname = cardname;
	}
	public String getIsmaincard() {
		return ismaincard;
	}
	public void setIsmaincard(String ismaincard) {
		this.ismaincard = ismaincard;
	}
	
	
}
