/*
 * Holds one monthly mileage record of a vehicle: id, plate, model and asset number, the driver,
 * the period as year, month and combined text, the trip count and the mileage readings. All values
 * are strings and none is derived here, so nothing in this class keeps qijian consistent with
 * qijianyear and qijianmonth, or the readings consistent with each other. The code that fills the
 * bean must do that. Only the implicit no-argument constructor exists, so every field starts null.
 */
package com.beltalix.pas.bean;

/**
 * 
 *	查询车辆里程信息
 *
 */
public class CarMileage extends Base {

	private static final long serialVersionUID = -2933442232439578442L;

	private String mileageid	;//自动编号

	private String carid	;//车辆编号

	private String carno	;//车牌号

	private String carmodel; //车型号

	private String qijianyear; //期间年

	private String qijianmonth; //期间月

	private String qijian;//期间

	private String fixedassetsno; //固定资产编号

	private String drivername; //姓名

	private String driverempid; //驾驶员编号

	private String mileagequantity; //出车次数

	/**
	 * Monthly mileage is text, so parse it before doing arithmetic or comparisons, since as
	 * strings "950" ranks above "1200".
	 */
	private String monthmileage; //月使用里程(km)

	private String initmileage; //期初里程

	/**
	 * Previous and next readings are stored separately; their difference is not computed or
	 * checked against monthmileage here.
	 */
	private String lastmileage; //上期公里数

	private String nextmileage; //下期公里数

	private String projectid ;

	public String getProjectid() {
		return projectid;
	}

	public void setProjectid(String projectid) {
		this.projectid = projectid;
	}

	public String getMileageid() {
		return mileageid;
	}

	public void setMileageid(String mileageid) {
		this.mileageid = mileageid;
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

	public String getCarmodel() {
		return carmodel;
	}

	public void setCarmodel(String carmodel) {
		this.carmodel = carmodel;
	}

	public String getQijianyear() {
		return qijianyear;
	}

	public void setQijianyear(String qijianyear) {
		this.qijianyear = qijianyear;
	}

	public String getQijianmonth() {
		return qijianmonth;
	}

	public void setQijianmonth(String qijianmonth) {
		this.qijianmonth = qijianmonth;
	}

	public String getQijian() {
		return qijian;
	}

	public void setQijian(String qijian) {
		this.qijian = qijian;
	}

	public String getFixedassetsno() {
		return fixedassetsno;
	}

	public void setFixedassetsno(String fixedassetsno) {
		this.fixedassetsno = fixedassetsno;
	}

	public String getDrivername() {
		return drivername;
	}

	public void setDrivername(String drivername) {
		this.drivername = drivername;
	}

	public String getDriverempid() {
		return driverempid;
	}

	public void setDriverempid(String driverempid) {
		this.driverempid = driverempid;
	}

	public String getMileagequantity() {
		return mileagequantity;
	}

	public void setMileagequantity(String mileagequantity) {
		this.mileagequantity = mileagequantity;
	}

	public String getMonthmileage() {
		return monthmileage;
	}

	public void setMonthmileage(String monthmileage) {
		this.monthmileage = monthmileage;
	}

	public String getInitmileage() {
		return initmileage;
	}

	public void setInitmileage(String initmileage) {
		this.initmileage = initmileage;
	}

	public String getLastmileage() {
		return lastmileage;
	}

	public void setLastmileage(String lastmileage) {
		this.lastmileage = lastmileage;
	}

	public String getNextmileage() {
		return nextmileage;
	}

	public void setNextmileage(String nextmileage) {
		this.nextmileage = nextmileage;
	}

}
