/*
 * Holds the signed-in user's record: account, organisation and lock flags, ID card data, photo and
 * fingerprint attachment ids, join and leave records, a dependant's details and bank number.
 * Unlike Contact, identifiers such as empid, orgid, orgtype and comid are ints, so they read 0
 * rather than null when unset. There is no copy constructor; instances start empty or from the
 * three login values, and everything else is set field by field through setters.
 */
package com.beltalix.pas.bean;

/**
 * 登陆信息对象
 */
public class Employee extends Base {
	/**
	 * Fixed so Java serialization, if used on this class, keeps matching instances serialized by
	 * earlier builds; a change makes them fail to read back.
	 */
	private static final long serialVersionUID = -2934055752439578442L;

	/**
	 * Leaves every field at its default: ints 0, booleans false (not locked), strings null.
	 */
	public Employee() {
	}

	/**
	 * Fills only the three login values, through the setters; every other field stays at its
	 * default until set.
	 */
	public Employee(int empid, String phonenumber, String password) {
		this.setEmpid(empid);
		this.setPhonenumber(phonenumber);
		this.setPassword(password);
	}

	/**
	 * An int here but a String in Contact, so a contact's empid needs Integer.parseInt before it
	 * can be compared with this one.
	 */
	private int empid;// 人员id
	private String empcode;// 人员编号
	private int projectid;// 项目id
	/**
	 * Defaults to false, the normal state, so an instance built without lock data reads as
	 * unlocked.
	 */
	private boolean locked;// 锁定状态 全局  false：正常  true：锁定
	private String password;// 密码
	private int parentnode;// 所属组织上级节点
	/**
	 * Read together with parentnode and orgcode; all three are set independently and nothing here
	 * keeps them consistent.
	 */
	private int orgid;// 所属组织id
	private String orgcode; // 所属组织编号
	private String orgname; // 所属组织名称
	/**
	 * Separate from locked: an account can be unlocked while its organisation is locked, and the
	 * two are set and read independently.
	 */
	private boolean orglocked;// 所属组织锁定状态 全局  false：正常  true：锁定
	private String phonenumber;// 手机号码
	private String weixinnumber;// 微信号
	private String email;// 邮箱
	private String deptname;// 部门名称
	private String title;// 职务
	/**
	 * An int that reads 0 when no card record was loaded, while cartno is text and reads null in
	 * the same case.
	 */
	private int cartid;// 身份证id
	private String cartno;// 身份证号
	private String name;// 姓名
	private String sex;// 性别
	private String nationality; // 民族
	private String birthday;// 出生日期
	private String address;// 地址
	private String agency;// 发证机关
	private String validdate;// 证件有效期
	private String cartbackguid;// 身份证背面照片
	private String cartfaceguid;// 身份证正面照片
	/**
	 * Attachment ids are held as text; fingerOneguid and fingerTwoguid are independent and either
	 * can be null while the other is set.
	 */
	private String fingerOneguid;// 指纹1
	private String fingerTwoguid;// 指纹2
	private String photoguid;// 员工照片
	private String photourl;// 员工照片URL
	private String thumphotourl; // 缩略图
	/**
	 * joinid reads 0 until set; the other join fields are text and read null until set.
	 */
	private int joinid; // 入场id
	private String joindate; // 入厂日期
	private String joinbook; // 入厂记录
	private String joinname; // 入场人员
	private String joinremark; // 入厂备注
	/**
	 * The leave fields mirror the join fields: an int id that defaults to 0, with date, record,
	 * person and remark held as text.
	 */
	private int leaveid; // 离场id
	private String leavedate; // 离厂日期
	private String leavebook; // 离场记录
	private String leavename;// 离场人员
	private String leaveremark; // 离场备注
	/**
	 * tieid defaults to 0; the tie fields that follow are all text and independent of one another.
	 */
	private int tieid; // 附属id
	private String tierelation; // 与人关系
	private String tiename; // 附属者姓名
	private String tiephone; // 附属者联系电话
	private String tieremark; // 附属者备注
	private String banknum; // 银行卡号
	/**
	 * An int here, whereas Contact.orgtype holds the same kind of code as text, so 10 here must be
	 * matched against "10" there.
	 */
	private int orgtype; // 组织类别
	private String orgfullname; // 组织完整名称
	private String versionname;
	/**
	 * Same int type as Contact.comid, so the two compare directly; LaborCompany.comid is a String
	 * and needs parsing first.
	 */
	private int comid; // 总包ID或司内ID
	/**
	 * An int flag where 0 means no and 1 means yes; it reads 0, not a leader, when unset.
	 */
	private int isteamleader; // 是否组长 0：否 1：是

	public int getEmpid() {
		return empid;
	}

	public void setEmpid(int empid) {
		this.empid = empid;
	}

	public String getEmpcode() {
		return empcode;
	}

	public void setEmpcode(String empcode) {
		this.empcode = empcode;
	}

	public int getProjectid() {
		return projectid;
	}

	public void setProjectid(int projectid) {
		this.projectid = projectid;
	}

	/**
	 * Named isLocked rather than getLocked, following the JavaBean rule for boolean properties, so
	 * bean-based mappers see a property called "locked".
	 */
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getParentnode() {
		return parentnode;
	}

	public void setParentnode(int parentnode) {
		this.parentnode = parentnode;
	}

	public int getOrgid() {
		return orgid;
	}

	public void setOrgid(int orgid) {
		this.orgid = orgid;
	}

	public String getOrgcode() {
		return orgcode;
	}

	public void setOrgcode(String orgcode) {
		this.orgcode = orgcode;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	/**
	 * Same boolean getter naming as isLocked, exposing a property called "orglocked".
	 */
	public boolean isOrglocked() {
		return orglocked;
	}

	public void setOrglocked(boolean orglocked) {
		this.orglocked = orglocked;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getWeixinnumber() {
		return weixinnumber;
	}

	public void setWeixinnumber(String weixinnumber) {
		this.weixinnumber = weixinnumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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

	public int getCartid() {
		return cartid;
	}

	public void setCartid(int cartid) {
		this.cartid = cartid;
	}

	public String getCartno() {
		return cartno;
	}

	public void setCartno(String cartno) {
		this.cartno = cartno;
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

	public String getNationality() {
		return nationality;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAgency() {
		return agency;
	}

	public void setAgency(String agency) {
		this.agency = agency;
	}

	public String getValiddate() {
		return validdate;
	}

	public void setValiddate(String validdate) {
		this.validdate = validdate;
	}

	public String getCartbackguid() {
		return cartbackguid;
	}

	public void setCartbackguid(String cartbackguid) {
		this.cartbackguid = cartbackguid;
	}

	public String getCartfaceguid() {
		return cartfaceguid;
	}

	public void setCartfaceguid(String cartfaceguid) {
		this.cartfaceguid = cartfaceguid;
	}

	public String getFingerOneguid() {
		return fingerOneguid;
	}

	public void setFingerOneguid(String fingerOneguid) {
		this.fingerOneguid = fingerOneguid;
	}

	public String getFingerTwoguid() {
		return fingerTwoguid;
	}

	public void setFingerTwoguid(String fingerTwoguid) {
		this.fingerTwoguid = fingerTwoguid;
	}

	public String getPhotoguid() {
		return photoguid;
	}

	public void setPhotoguid(String photoguid) {
		this.photoguid = photoguid;
	}

	public String getPhotourl() {
		return photourl;
	}

	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}

	public String getThumphotourl() {
		return thumphotourl;
	}

	public void setThumphotourl(String thumphotourl) {
		this.thumphotourl = thumphotourl;
	}

	public int getJoinid() {
		return joinid;
	}

	public void setJoinid(int joinid) {
		this.joinid = joinid;
	}

	public String getJoindate() {
		return joindate;
	}

	public void setJoindate(String joindate) {
		this.joindate = joindate;
	}

	public String getJoinbook() {
		return joinbook;
	}

	public void setJoinbook(String joinbook) {
		this.joinbook = joinbook;
	}

	public String getJoinname() {
		return joinname;
	}

	public void setJoinname(String joinname) {
		this.joinname = joinname;
	}

	public String getJoinremark() {
		return joinremark;
	}

	public void setJoinremark(String joinremark) {
		this.joinremark = joinremark;
	}

	public int getLeaveid() {
		return leaveid;
	}

	public void setLeaveid(int leaveid) {
		this.leaveid = leaveid;
	}

	public String getLeavedate() {
		return leavedate;
	}

	public void setLeavedate(String leavedate) {
		this.leavedate = leavedate;
	}

	public String getLeavebook() {
		return leavebook;
	}

	public void setLeavebook(String leavebook) {
		this.leavebook = leavebook;
	}

	public String getLeavename() {
		return leavename;
	}

	public void setLeavename(String leavename) {
		this.leavename = leavename;
	}

	public String getLeaveremark() {
		return leaveremark;
	}

	public void setLeaveremark(String leaveremark) {
		this.leaveremark = leaveremark;
	}

	public int getTieid() {
		return tieid;
	}

	public void setTieid(int tieid) {
		this.tieid = tieid;
	}

	public String getTierelation() {
		return tierelation;
	}

	public void setTierelation(String tierelation) {
		this.tierelation = tierelation;
	}

	public String getTiename() {
		return tiename;
	}

	public void setTiename(String tiename) {
		this.tiename = tiename;
	}

	public String getTiephone() {
		return tiephone;
	}

	public void setTiephone(String tiephone) {
		this.tiephone = tiephone;
	}

	public String getTieremark() {
		return tieremark;
	}

	public void setTieremark(String tieremark) {
		this.tieremark = tieremark;
	}

	public String getBanknum() {
		return banknum;
	}

	public void setBanknum(String banknum) {
		this.banknum = banknum;
	}

	/**
	 * Returns 0 when no organisation type was set.
	 */
	public int getOrgtype() {
		return orgtype;
	}

	public void setOrgtype(int orgtype) {
		this.orgtype = orgtype;
	}

	public String getOrgfullname() {
		return orgfullname;
	}

	public void setOrgfullname(String orgfullname) {
		this.orgfullname = orgfullname;
	}


	public String getVersionname() {
		return versionname;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

	public int getComid() {
		return comid;
	}

	public void setComid(int comid) {
		this.comid = comid;
	}

	/**
	 * The "is" belongs to the field name and the type is int, so JavaBean tools see an int
	 * property called "isteamleader", not a boolean.
	 */
	public int getIsteamleader() {
		return isteamleader;
	}

	public void setIsteamleader(int isteamleader) {
		this.isteamleader = isteamleader;
	}

}
