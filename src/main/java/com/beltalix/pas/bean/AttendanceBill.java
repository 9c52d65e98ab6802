/*
 * Holds one attendance sign-in record of an employee, with its numeric type, display names, place
 * and a monthly sign count. It is built from the eight-argument constructor or copied from another
 * record, and it has no no-argument constructor.
 */
package com.beltalix.pas.bean;

/**
 * 
 *	查询考勤明细
 *
 */
public class AttendanceBill extends Base {

	private static final long serialVersionUID = -2933347652439578442L;

	private int empid; //	员工编号
	private int attid; //	自动编号
	private String attdate;// 考勤日期
	private int atttype;// 类型
	private String signtypename;// 签到类型名称
	private String atttypename; // 类型说明
	private String attarea; //	考勤地点
	private int monthsigncount;

	public int getAttid() {
		return attid;
	}

	public void setAttid(int attid) {
		this.attid = attid;
	}
	
	public int getEmpid() {
		return empid;
	}

	public void setEmpid(int empid) {
		this.empid = empid;
	}

	public String getAttdate() {
		return attdate;
	}

	public void setAttdate(String attdate) {
		this.attdate = attdate;
	}

	public String getSigntypename() {
		return signtypename;
	}

	public void setSigntypename(String signtypename) {
		this.signtypename = signtypename;
	}

	public String getAtttypename() {
		return atttypename;
	}

	public void setAtttypename(String atttypename) {
		this.atttypename = atttypename;
	}

	public String getAttarea() {
		return attarea;
	}

	public void setAttarea(String attarea) {
		this.attarea = attarea;
	}

	
	/**
	 * Copies every field from bill; a null bill is allowed and leaves the ints at 0 and the
	 * strings null, which AttendanceBillItem relies on for header rows.
	 */
	public AttendanceBill(AttendanceBill bill) {
		super();
		if(bill != null){
			this.empid = bill.empid;
			this.attid = bill.attid;
			this.attdate = bill.attdate;
			this.atttype = bill.atttype;
			this.signtypename = bill.signtypename;
			this.atttypename = bill.atttypename;
			this.attarea = bill.attarea;
			// Only this field is read through its getter, so a subclass overriding
			// getMonthsigncount would change what is copied.
			this.monthsigncount = bill.getMonthsigncount();
		}
		
	}

	/**
	 * Argument order differs from field order: the string signtypename comes fourth and the int
	 * atttype fifth.
	 */
	public AttendanceBill(int empid, int attid, String attdate, String signtypename, int atttype, String atttypename,
			String attarea, int monthsigncount) {
		super();
		this.empid = empid;
		this.attid = attid;
		this.attdate = attdate;
		this.atttype = atttype;
		this.signtypename = signtypename;
		this.atttypename = atttypename;
		this.attarea = attarea;
		this.monthsigncount = monthsigncount;
	}

	public int getMonthsigncount() {
		return monthsigncount;
	}

	public void setMonthsigncount(int monthsigncount) {
		this.monthsigncount = monthsigncount;
	}

	public int getAtttype() {
		return atttype;
	}

	public void setAtttype(int atttype) {
		this.atttype = atttype;
	}

	
	
	
	
}
