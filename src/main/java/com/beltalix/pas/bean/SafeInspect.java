/*
 * Holds one major safety inspection order: who issued it, its name, state code and display name,
 * content, start, end and creation times as Strings, and the ids of the attached document and
 * report record. The copy constructor is the only way to build one, and null gives an empty order.
 * toString returns the inspection name, so anything that turns the object into text shows that
 * name. SafeInspectItem wraps instances as list rows.
 */
package com.beltalix.pas.bean;

import java.io.Serializable;

/**
 * 安全大检查指令
 */
public class SafeInspect extends Base implements Serializable {
	private static final long serialVersionUID = -293426322439578442L;
	private int inspectid;//服务端guid
	private int projectid;//工程
	private int empid;
	private String name;//人员名字
	private String phonenumber;//电话号码
	private String photourl;//头像
	private String inspectname;//大检查名字
	/**
	 * Stored apart from inspectstatename; setting one does not update the other.
	 */
	private int inspectstate;//状态
	private String inspectstatename;//状态名
	private String inspectcontent;//内容
	/**
	 * The times are kept as raw Strings; nothing here parses them or checks that startdate comes
	 * before enddate.
	 */
	private String startdate;//开始时间
	private String enddate;//结束时间
	private String createon;//创建时间
	private String annexguid;//上级文件附件id
	private String reportguid;//上报记录guid

	/**
	 * Copies all fifteen fields through the setters; a null bill returns at once, leaving ints 0
	 * and Strings null. Base's own state is not copied.
	 */
	public SafeInspect(SafeInspect bill) {
		super();
		if (bill == null) {
			return;
		}
		setInspectid(bill.getInspectid());
		setProjectid(bill.getProjectid());
		setEmpid(bill.getEmpid());
		setName(bill.getName());
		setPhonenumber(bill.getPhonenumber());
		setPhotourl(bill.getPhotourl());
		setInspectname(bill.getInspectname());
		setInspectstate(bill.getInspectstate());
		setInspectstatename(bill.getInspectstatename());
		setInspectcontent(bill.getInspectcontent());
		setStartdate(bill.getStartdate());
		setEnddate(bill.getEnddate());
		setCreateon(bill.getCreateon());
		setAnnexguid(bill.getAnnexguid());
		setReportguid(bill.getReportguid());
	}

	public int getInspectid() {
		return inspectid;
	}

	public void setInspectid(int inspectid) {
		this.inspectid = inspectid;
	}

	public int getProjectid() {
		return projectid;
	}

	public void setProjectid(int projectid) {
		this.projectid = projectid;
	}

	public int getEmpid() {
		return empid;
	}

	public void setEmpid(int empid) {
		this.empid = empid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getPhotourl() {
		return photourl;
	}

	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}

	public String getInspectname() {
		return inspectname;
	}

	public void setInspectname(String inspectname) {
		this.inspectname = inspectname;
	}

	public int getInspectstate() {
		return inspectstate;
	}

	public void setInspectstate(int inspectstate) {
		this.inspectstate = inspectstate;
	}

	public String getInspectstatename() {
		return inspectstatename;
	}

	public void setInspectstatename(String inspectstatename) {
		this.inspectstatename = inspectstatename;
	}

	public String getInspectcontent() {
		return inspectcontent;
	}

	public void setInspectcontent(String inspectcontent) {
		this.inspectcontent = inspectcontent;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getCreateon() {
		return createon;
	}

	public void setCreateon(String createon) {
		this.createon = createon;
	}
	/**
	 * Returns null when inspectname is unset, for example on an order built from null, so anything
	 * that displays or concatenates the result must expect null.
	 */
	public String toString(){
		return getInspectname();
	}

	public String getAnnexguid() {
		return annexguid;
	}

	public void setAnnexguid(String annexguid) {
		this.annexguid = annexguid;
	}

	public String getReportguid() {
		return reportguid;
	}

	public void setReportguid(String reportguid) {
		this.reportguid = reportguid;
	}
}
