/*
 * Holds one issue record attached to a dispatch order: its id, the order id, the receiving
 * employee's id, name and department, the time and the problem text, all strings. There is a
 * no-argument constructor and a copy constructor, and a null source gives the same empty instance
 * as the no-argument one.
 */
package com.beltalix.pas.bean;

/**
 * 
 *	查询派车单明细
 *
 */
public class CarWorkPool extends Base {

	private static final long serialVersionUID = -2936803122439578442L;

	private String poolid	; 				//自动编号

	private String workid; 					//派车单编号

	private String poolempid; 				//接车人

	private String name	; 					//姓名

	private String deptname; 				//部门

	private String happentime; 				//发生时间

	private String poolmessage; 			//问题

	/**
	 * Copies all seven fields; the order differs from the declarations, but each field is copied
	 * exactly once.
	 */
	public CarWorkPool(CarWorkPool bill) {
		super();
		if(bill != null){
			this.poolid = bill.poolid;
			this.workid = bill.workid;
			this.poolempid = bill.poolempid;
			this.name = bill.name;
			this.poolmessage = bill.poolmessage;
			this.deptname = bill.deptname;
			this.happentime = bill.happentime;
		}
		
	}

	public CarWorkPool() {
		super();
	}

	public String getPoolid() {
		return poolid;
	}

	public void setPoolid(String poolid) {
		this.poolid = poolid;
	}

	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
		this.workid = workid;
	}


	public String getPoolempid() {
		return poolempid;
	}

	public void setPoolempid(String poolempid) {
		this.poolempid = poolempid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	public String getHappentime() {
		return happentime;
	}

	public void setHappentime(String happentime) {
		this.happentime = happentime;
	}

	public String getPoolmessage() {
		return poolmessage;
	}

	public void setPoolmessage(String poolmessage) {
		this.poolmessage = poolmessage;
	}

}
