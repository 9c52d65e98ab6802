/*
 * Holds one person's address-book record: identity, contact details, organisation, leave status
 * and pay and qualification details. Identifiers, dates and flags are kept as text, while
 * relationid and comid are int. The only constructor copies another Contact field by field;
 * passing null gives an instance whose fields all keep their defaults (null, 0 or false).
 * ContactItem builds both its header rows and its data rows through that constructor.
 */
package com.beltalix.pas.bean;

/**
 * 通讯录对象
 */
public class Contact extends Base {
	/**
	 * Fixed so that Java serialization, if this class is serialized, keeps matching stored or sent
	 * instances across builds; changing it makes older serialized data fail to read back with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -2933456232439578442L;

	/**
	 * Held as text, unlike Employee.empid which is an int, so moving a value between the two needs
	 * Integer.parseInt or String.valueOf.
	 */
	private String empid; // 人员id
	private String name; // 姓名
	private String sex; // 性别
	private String deptname; // 部门名称
	private String phonenumber; // 手机号码
	private String title; // 职务
	/**
	 * Text here, while Employee.orgid is an int.
	 */
	private String orgid;// 分组id
	private String orgname;// 分组名称
	private String empphotourl;// 头像地址
	private String email;// 邮箱地址
	private String cartno; // 身份证号
	private String photoguid;// 头像附件
	private String createon;// 创建日期
	private String resignurl;// 辞职申请书
	private String leaveremark; // 离职原因
	private String isleavesign; // 离职标记 0离职 1未离职 2 离职审核中
	private String leavedate; // 离职日期

	/**
	 * Copy constructor and the class's only constructor, so every Contact is built from another
	 * Contact or from null. The first group of fields is assigned directly and the later group
	 * through setters; both just copy the values. The copy is shallow, but every copied field is a
	 * String, int or boolean, so nothing mutable is shared. Only fields declared in this class are
	 * copied; whatever Base holds is left as Base's no-argument constructor sets it. A new field
	 * must also be added here, or copies (and every ContactItem) will silently drop it.
	 */
	public Contact(Contact bill) {
		if (bill != null) {
			this.empid = bill.empid;
			this.name = bill.name;
			this.sex = bill.sex;
			this.deptname = bill.deptname;
			this.phonenumber = bill.phonenumber;
			this.title = bill.title;
			this.orgid = bill.orgid;
			this.orgname = bill.orgname;
			// orgtype is declared further down the class; Java allows this because all fields
			// exist before any constructor body runs.
			this.orgtype = bill.orgtype;
			this.empphotourl = bill.empphotourl;
			this.email = bill.email;
			this.cartno = bill.cartno;
			this.photoguid = bill.photoguid;
			this.createon = bill.createon;
			this.resignurl = bill.resignurl;
			this.leaveremark = bill.leaveremark;
			this.isleavesign = bill.isleavesign;
			this.leavedate = bill.leavedate;
			// Copies the selection flag as well, so a copy of a selected contact starts selected.
			this.setSelected(bill.isSelected());
			this.setJoindate(bill.getJoindate());
			this.setBankcardno(bill.getBankcardno());
			this.setCardname(bill.getCardname());
			this.setSalaryinfo(bill.getSalaryinfo());
			this.setAddress(bill.getAddress());
			this.setRelationid(bill.getRelationid());
			this.setRelation(bill.getRelation());
			this.setIseduc(bill.getIseduc());
			this.setEduc(bill.getEduc());
			this.setIstech(bill.getIstech());
			this.setTech(bill.getTech());
			this.setIsduty(bill.getIsduty());
			this.setDuty(bill.getDuty());
			this.setComid(bill.getComid());
		}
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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public String getEmpphotourl() {
		return empphotourl;
	}

	public void setEmpphotourl(String empphotourl) {
		this.empphotourl = empphotourl;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCartno() {
		return cartno;
	}

	public void setPhotoguid(String photoguid) {
		this.photoguid = photoguid;
	}

	public String getPhotoguid() {
		return photoguid;
	}

	public void setCartno(String cartno) {
		this.cartno = cartno;
	}

	public String getCreateon() {
		return createon;
	}

	public void setCreateon(String createon) {
		this.createon = createon;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getResignurl() {
		return resignurl;
	}

	public void setResignurl(String resignurl) {
		this.resignurl = resignurl;
	}

	public String getLeaveremark() {
		return leaveremark;
	}

	public void setLeaveremark(String leaveremark) {
		this.leaveremark = leaveremark;
	}

	public String getIsleavesign() {
		return isleavesign;
	}

	public void setIsleavesign(String isleavesign) {
		this.isleavesign = isleavesign;
	}

	public String getLeavedate() {
		return leavedate;
	}

	public void setLeavedate(String leavedate) {
		this.leavedate = leavedate;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	/**
	 * Starts false on a fresh instance and with a null source, and follows the source in the copy
	 * constructor.
	 */
	private boolean selected = false;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * 入场日期
	 */
	private String joindate;

	public String getJoindate() {
		return joindate;
	}

	public void setJoindate(String joindate) {
		this.joindate = joindate;
	}

	/**
	 * 银行卡号
	 */
	private String bankcardno;

	public String getBankcardno() {
		return bankcardno;
	}

	public void setBankcardno(String bankcardno) {
		this.bankcardno = bankcardno;
	}

	/**
	 * 户名
	 */
	private String cardname;

	public String getCardname() {
		return cardname;
	}

	public void setCardname(String cardname) {
		this.cardname = cardname;
	}

	/**
	 * 工资待遇
	 */
	private String salaryinfo;

	public String getSalaryinfo() {
		return salaryinfo;
	}

	public void setSalaryinfo(String salaryinfo) {
		this.salaryinfo = salaryinfo;
	}

	/**
	 * 送凭证邮寄地址
	 */
	private String address;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * An int, so it reads 0 rather than null when never set and cannot tell "unset" from a real 0.
	 */
	private int relationid;

	public int getRelationid() {
		return relationid;
	}

	public void setRelationid(int relationid) {
		this.relationid = relationid;
	}

	/**
	 * 关系
	 */
	private String relation;

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	/**
	 * 是否选择 1：是 0：不是
	 */
	private String iseduc;

	/**
	 * Returns "1" or "0" as text, or null if unset; "1".equals(getIseduc()) tests it without a
	 * null check, and == would compare references, not contents.
	 */
	public String getIseduc() {
		return iseduc;
	}

	public void setIseduc(String iseduc) {
		this.iseduc = iseduc;
	}

	/**
	 * 选择为1后的具体值
	 */
	private String educ;

	/**
	 * Meant to be read only when iseduc is "1"; the two setters are independent, so nothing here
	 * clears educ when iseduc is changed to "0".
	 */
	public String getEduc() {
		return educ;
	}

	public void setEduc(String educ) {
		this.educ = educ;
	}

	/**
	 * 是否选择 1：是 0：不是
	 */
	private String istech;

	/**
	 * Same text flag rules as iseduc: compare with "1".equals(...), expect null when unset.
	 */
	public String getIstech() {
		return istech;
	}

	public void setIstech(String istech) {
		this.istech = istech;
	}

	/**
	 * 选择为1后的具体值
	 */
	private String tech;

	public String getTech() {
		return tech;
	}

	public void setTech(String tech) {
		this.tech = tech;
	}

	/**
	 * 是否选择 1：是 0：不是
	 */
	private String isduty;

	/**
	 * Same text flag rules as iseduc; duty is paired with it as educ is with iseduc.
	 */
	public String getIsduty() {
		return isduty;
	}

	public void setIsduty(String isduty) {
		this.isduty = isduty;
	}

	/**
	 * 选择为1后的具体值
	 */
	private String duty;

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	/**
	 * 用户类型组织类型 1:普通用户/部门人员 10: 普通用户/分包商 20: 分包商
	 */
	private String orgtype;

	/**
	 * The codes are text, so "10" must be matched with equals; Employee keeps its orgtype as an
	 * int, so 10 there and "10" here are not directly comparable.
	 */
	public String getOrgtype() {
		return orgtype;
	}

	public void setOrgtype(String orgtype) {
		this.orgtype = orgtype;
	}

	/**
	 * 总包ID或司内ID
	 */
	private int comid;

	/**
	 * An int, defaulting to 0 when unset; LaborCompany keeps its comid as a String.
	 */
	public int getComid() {
		return comid;
	}

	public void setComid(int comid) {
		this.comid = comid;
	}

}
