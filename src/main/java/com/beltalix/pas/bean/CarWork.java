/*
 * Dispatch work order covering who applied, audited and dispatched, which driver and car, trip
 * details, timing and state. Every field is a String, including counts and durations, so any
 * comparison or arithmetic needs parsing first. State codes and their display names are stored
 * side by side, and nothing here keeps them in step. The copy constructor is the only constructor,
 * so an empty order is made by passing null.
 */
package com.beltalix.pas.bean;

/**
 * 派车工单对象; every field is text (states are "-3".."2", workstate "-1"/"0"/"1").
 */
public class CarWork extends Base {

	private static final long serialVersionUID = -850621789220615948L;

	/**
	 * The copy constructor carries workid over, so a copy refers to the same order as its source.
	 */
	private String workid; // 工单ID
	private String worktype; // 工单类型
	private String applyempid; // 申请人
	private String applyname; // 申请人姓名
	private String applyphotourl; // 申请人照片
	private String auditempid; // 审核人
	private String auditresult; // 审核意见
	/**
	 * auditstate holds the code and auditstatename its label; setting one leaves the other
	 * unchanged.
	 */
	private String auditstate; // 审核状态
	private String auditstatename; // 审核状态名称
	/**
	 * Applicant, auditor, dispatcher and driver each have their own employee-id field, but only
	 * the applicant and the driver also carry a name here.
	 */
	private String dispatchempid; // 调度人
	private String driverempid; // 驾驶员
	private String drivername; // 驾驶员姓名
	/**
	 * The phone number is kept as text, which preserves leading zeros and symbols such as "+" that
	 * a numeric type would lose.
	 */
	private String driverphonenumber; // 驾驶员电话
	private String carid; // 车辆ID
	private String carno; // 车牌号码
	private String gpsimei; // GPS硬件串号
	/**
	 * gotime, worktime, starttime and endtime are text timestamps in whatever format they arrive
	 * in, so ordering them as strings is correct only if that format sorts lexically.
	 */
	private String gotime; // 出发时间
	private String goaddress; // 目的地
	private String useperson; // 用车人
	private String usereason; // 用车事由
	private String remark; // 备注
	/**
	 * ridingnumber is text, so a count must be parsed before adding or comparing; as strings, "10"
	 * sorts before "9".
	 */
	private String ridingnumber; // 乘车人数
	private String worktime; // 申请时间
	private String starttime; // 开始时间
	private String endtime; // 结束时间
	/**
	 * As with auditstate, workstate and workstatename are independent fields that callers must
	 * update together.
	 */
	private String workstate; // 工单状态
	private String workstatename; // 工单状态名称
	/**
	 * mileage and expendtime are text with no unit fixed here; parse them before summing.
	 */
	private String mileage; // 里程
	private String expendtime; // 用时

	/**
	 * Copy constructor for the *Item row wrappers; a null bill leaves every field at its default.
	 */
	public CarWork(CarWork bill) {
		// Each of the 29 fields is copied one by one, so a field added to the class must also be
		// added here, or copies will silently drop it.
		if (bill != null) {
			this.workid = bill.workid;
			this.worktype = bill.worktype;
			this.applyempid = bill.applyempid;
			this.applyname = bill.applyname;
			this.applyphotourl = bill.applyphotourl;
			this.auditempid = bill.auditempid;
			this.auditresult = bill.auditresult;
			this.auditstate = bill.auditstate;
			this.auditstatename = bill.auditstatename;
			this.dispatchempid = bill.dispatchempid;
			this.driverempid = bill.driverempid;
			this.drivername = bill.drivername;
			this.driverphonenumber = bill.driverphonenumber;
			this.carid = bill.carid;
			this.carno = bill.carno;
			this.gpsimei = bill.gpsimei;
			this.gotime = bill.gotime;
			this.goaddress = bill.goaddress;
			this.useperson = bill.useperson;
			this.usereason = bill.usereason;
			this.remark = bill.remark;
			this.ridingnumber = bill.ridingnumber;
			this.worktime = bill.worktime;
			this.starttime = bill.starttime;
			this.endtime = bill.endtime;
			this.workstate = bill.workstate;
			this.workstatename = bill.workstatename;
			this.mileage = bill.mileage;
			this.expendtime = bill.expendtime;
		}
	}

	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
		this.workid = workid;
	}

	public String getWorktype() {
		return worktype;
	}

	public void setWorktype(String worktype) {
		this.worktype = worktype;
	}

	public String getApplyempid() {
		return applyempid;
	}

	public void setApplyempid(String applyempid) {
		this.applyempid = applyempid;
	}

	public String getApplyname() {
		return applyname;
	}

	public void setApplyname(String applyname) {
		this.applyname = applyname;
	}

	public String getApplyphotourl() {
		return applyphotourl;
	}

	public void setApplyphotourl(String applyphotourl) {
		this.applyphotourl = applyphotourl;
	}

	public String getAuditempid() {
		return auditempid;
	}

	public void setAuditempid(String auditempid) {
		this.auditempid = auditempid;
	}

	public String getAuditresult() {
		return auditresult;
	}

	public void setAuditresult(String auditresult) {
		this.auditresult = auditresult;
	}

	public String getAuditstate() {
		return auditstate;
	}

	public void setAuditstate(String auditstate) {
		this.auditstate = auditstate;
	}

	public String getAuditstatename() {
		return auditstatename;
	}

	public void setAuditstatename(String auditstatename) {
		this.auditstatename = auditstatename;
	}

	public String getDispatchempid() {
		return dispatchempid;
	}

	public void setDispatchempid(String dispatchempid) {
		this.dispatchempid = dispatchempid;
	}

	public String getDriverempid() {
		return driverempid;
	}

	public void setDriverempid(String driverempid) {
		this.driverempid = driverempid;
	}

	public String getDrivername() {
		return drivername;
	}

	public void setDrivername(String drivername) {
		this.drivername = drivername;
	}

	public String getDriverphonenumber() {
		return driverphonenumber;
	}

	public void setDriverphonenumber(String driverphonenumber) {
		this.driverphonenumber = driverphonenumber;
	}

	public String getCarid() {
		return carid;
	}

	public void setCarid(String carid) {
		this.carid = carid;
	}

	public String getCarno() {
		return carno;
	}

	public void setCarno(String carno) {
		this.carno = carno;
	}

	public String getGpsimei() {
		return gpsimei;
	}

	public void setGpsimei(String gpsimei) {
		this.gpsimei = gpsimei;
	}

	public String getGotime() {
		return gotime;
	}

	public void setGotime(String gotime) {
		this.gotime = gotime;
	}

	public String getGoaddress() {
		return goaddress;
	}

	public void setGoaddress(String goaddress) {
		this.goaddress = goaddress;
	}

	public String getUseperson() {
		return useperson;
	}

	public void setUseperson(String useperson) {
		this.useperson = useperson;
	}

	public String getUsereason() {
		return usereason;
	}

	public void setUsereason(String usereason) {
		this.usereason = usereason;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRidingnumber() {
		return ridingnumber;
	}

	public void setRidingnumber(String ridingnumber) {
		this.ridingnumber = ridingnumber;
	}

	public String getWorktime() {
		return worktime;
	}

	public void setWorktime(String worktime) {
		this.worktime = worktime;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getWorkstate() {
		return workstate;
	}

	/**
	 * Stores the code only; workstatename keeps its old label until setWorkstatename is called.
	 */
	public void setWorkstate(String workstate) {
		this.workstate = workstate;
	}

	public String getWorkstatename() {
		return workstatename;
	}

	public void setWorkstatename(String workstatename) {
		this.workstatename = workstatename;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getExpendtime() {
		return expendtime;
	}

	public void setExpendtime(String expendtime) {
		this.expendtime = expendtime;
	}
}
