/*
 * Holds one salary bill line of an employee: type, date, title, subtitle, amount, state, salary id
 * and remark. Instances come from the seven-argument constructor or from copying another bill,
 * which BillItem uses. salaryid and remark are set only through setters or copying, and there is
 * no no-argument constructor.
 */
package com.beltalix.pas.bean;

/**
 * 
 *	查询工资明细
 *
 */
public class Bill extends Base {

	private static final long serialVersionUID = -2933445652439578442L;
	
	private int empid;
	private String billtype;
	private String billdate;
	private String billtitle;
	private String billsubtitle;
	/**
	 * The amount is a float, so a value like 0.1 is not exact and sums of many bills can drift by
	 * small fractions.
	 */
	private float billmoney;
	private String billstate;
	private String salaryid;
	private String remark;
	
	
	public int getEmpid() {
		return empid;
	}

	public void setEmpid(int empid) {
		this.empid = empid;
	}

	public String getBilltype() {
		return billtype;
	}

	public void setBilltype(String billtype) {
		this.billtype = billtype;
	}

	public String getBilldate() {
		return billdate;
	}

	public void setBilldate(String billdate) {
		this.billdate = billdate;
	}

	public String getBilltitle() {
		return billtitle;
	}

	public void setBilltitle(String billtitle) {
		this.billtitle = billtitle;
	}

	public String getBillsubtitle() {
		return billsubtitle;
	}

	public void setBillsubtitle(String billsubtitle) {
		this.billsubtitle = billsubtitle;
	}

	public float getBillmoney() {
		return billmoney;
	}

	public void setBillmoney(float billmoney) {
		this.billmoney = billmoney;
	}

	public String getBillstate() {
		return billstate;
	}

	public void setBillstate(String billstate) {
		this.billstate = billstate;
	}

	
	/**
	 * Copies all nine fields; a null bill gives empid 0, billmoney 0.0 and null strings, which
	 * BillItem uses for section headers.
	 */
	public Bill(Bill bill) {
		super();
		if(bill != null){
			this.empid = bill.empid;
			this.billtype = bill.billtype;
			this.billdate = bill.billdate;
			this.billtitle = bill.billtitle;
			this.billsubtitle = bill.billsubtitle;
			this.billmoney = bill.billmoney;
			this.billstate = bill.billstate;
			this.salaryid = bill.salaryid;
			this.remark = bill.remark;
		}
		
	}

	/**
	 * salaryid and remark stay null here and must be set afterwards if needed.
	 */
	public Bill(int empid, String billtype, String billdate, String billtitle, String billsubtitle, float billmoney, String billstate) {
		super();
		this.empid = empid;
		this.billtype = billtype;
		this.billdate = billdate;
		this.billtitle = billtitle;
		this.billsubtitle = billsubtitle;
		this.billmoney = billmoney;
		this.billstate = billstate;
	}

	public String getSalaryid() {
		return salaryid;
	}

	public void setSalaryid(String salaryid) {
		this.salaryid = salaryid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
