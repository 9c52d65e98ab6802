/*
 * Holds one vehicle record: plate, model, driver and auditor ids, status, GPS device and SIM
 * identifiers, project, asset number, photo references, initial mileage and a processing flag.
 * Every field is a string, including the id and mileage, so this class does no numeric parsing or
 * validation. toString returns only the plate number, so code that renders a Car by its string
 * form, such as an ArrayAdapter, shows just the plate.
 */
package com.beltalix.pas.bean;

/**
 * 
 *	查询车辆信息
 *
 */
public class Car extends Base {

	private static final long serialVersionUID = -2936789322439578442L;

	/**
	 * The id is a string, as carid is in CarMileage and CarStatistics, so ids match across these
	 * beans without conversion.
	 */
	private String carid	; 			    //自动编号
	
	private String carno; 			    //车牌号码

	private String carmodel	; 		    //车型号

	private String driverempid; 		//驾驶员

	private String disabled	; 		    //状态(是/否)

	private String gpsimei; 		    //GPS硬件串号

	private String remark; 			    //备注

	private String projectid ;          //项目编号

	private String drivername ;         //驾驶员姓名

	/**
	 * Initial mileage is text, so parse it before comparing or adding, since as strings "900"
	 * sorts after "1200".
	 */
	private String initmileage; 		//初始里程

	private String photoguid; 			//照片

	private String driverphotourl; 		//驾驶员照片

	private String driverphonenumber; 	//联系电话

	private String fixedassetsno; 		//固定资产编号

	private String photopath;  			//图片路径

	private String auditempid;			//审核人

	private String gpssim;				//gpssim

	private String isprocess;			//是否处理

	public String getCarid() {
		return carid;
	}

	public void setCarid(String carid) {
		this.carid = carid;
	}

	public String getProjectid() {
		return projectid;
	}

	public void setProjectid(String projectid) {
		this.projectid = projectid;
	}

	public String getFixedassetsno() {
		return fixedassetsno;
	}

	public void setFixedassetsno(String fixedassetsno) {
		this.fixedassetsno = fixedassetsno;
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

	public String getInitmileage() {
		return initmileage;
	}

	public void setInitmileage(String initmileage) {
		this.initmileage = initmileage;
	}

	public String getDriverempid() {
		return driverempid;
	}

	public void setDriverempid(String driverempid) {
		this.driverempid = driverempid;
	}

	public String getAuditempid() {
		return auditempid;
	}

	public void setAuditempid(String auditempid) {
		this.auditempid = auditempid;
	}

	public String getPhotoguid() {
		return photoguid;
	}

	public void setPhotoguid(String photoguid) {
		this.photoguid = photoguid;
	}

	public String getDisabled() {
		return disabled;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	public String getGpsimei() {
		return gpsimei;
	}

	public void setGpsimei(String gpsimei) {
		this.gpsimei = gpsimei;
	}

	public String getDrivername() {
		return drivername;
	}

	public void setDrivername(String drivername) {
		this.drivername = drivername;
	}

	public String getDriverphotourl() {
		return driverphotourl;
	}

	public void setDriverphotourl(String driverphotourl) {
		this.driverphotourl = driverphotourl;
	}

	public String getDriverphonenumber() {
		return driverphonenumber;
	}

	public void setDriverphonenumber(String driverphonenumber) {
		this.driverphonenumber = driverphonenumber;
	}

	public String getPhotopath() {
		return photopath;
	}

	public void setPhotopath(String photopath) {
		this.photopath = photopath;
	}
	public String getIsprocess() {
		return isprocess;
	}

	public void setIsprocess(String isprocess) {
		this.isprocess = isprocess;
	}

	/**
	 * Returns carno unchanged, so a car without a plate prints as null, or "null" when
	 * concatenated.
	 */
	@Override
	public String toString() {
		return carno;
	}

}
