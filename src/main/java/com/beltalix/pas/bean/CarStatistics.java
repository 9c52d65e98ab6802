/*
 * Holds one vehicle's statistics for a period: plate, driver, tank capacity, work and actual
 * mileage with a utilisation rate, fuel spend, quantity and consumption, a period and a photo
 * path. Amounts are floats, while capacity, rate and the info fields are strings. No value is
 * derived inside the class, so the rate and consumption must arrive already computed. The only
 * constructor copies another instance, or builds an empty one when given null.
 */
package com.beltalix.pas.bean;

/**
 * 
 *	查询派车单统计信息
 *
 */
public class CarStatistics extends Base {

	private static final long serialVersionUID = -2936803222439578442L;

	private String carid ;

	private String carno ; //车牌号码

	private String drivername ;//驾驶员

	private String tankcapacity ;//油箱容量

	private String workinfo ;

	private float workmileage ; //工作里程

	private float factmileage ; //实际里程

	/**
	 * Stored as text, so any formatting such as a percent sign stays as supplied; it is never
	 * recomputed from workmileage and factmileage.
	 */
	private String mileagerate ; //里程利用率

	private String oilinfo ;

	private float oilmoney ; //实际用油款

	private float oilquantity ; //加油数量

	private float oilconsumption ; //实际百公里耗油

	private String qijian ;

	private String carphotourl;// 照片路径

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

	public String getDrivername() {
		return drivername;
	}

	public void setDrivername(String drivername) {
		this.drivername = drivername;
	}

	public String getTankcapacity() {
		return tankcapacity;
	}

	public void setTankcapacity(String tankcapacity) {
		this.tankcapacity = tankcapacity;
	}

	public String getWorkinfo() {
		return workinfo;
	}

	public void setWorkinfo(String workinfo) {
		this.workinfo = workinfo;
	}

	public float getWorkmileage() {
		return workmileage;
	}

	public void setWorkmileage(float workmileage) {
		this.workmileage = workmileage;
	}

	public float getFactmileage() {
		return factmileage;
	}

	public void setFactmileage(float factmileage) {
		this.factmileage = factmileage;
	}

	public String getOilinfo() {
		return oilinfo;
	}

	public void setOilinfo(String oilinfo) {
		this.oilinfo = oilinfo;
	}

	public float getOilmoney() {
		return oilmoney;
	}

	public void setOilmoney(float oilmoney) {
		this.oilmoney = oilmoney;
	}

	public float getOilquantity() {
		return oilquantity;
	}

	public void setOilquantity(float oilquantity) {
		this.oilquantity = oilquantity;
	}

	public float getOilconsumption() {
		return oilconsumption;
	}

	public void setOilconsumption(float oilconsumption) {
		this.oilconsumption = oilconsumption;
	}

	public String getQijian() {
		return qijian;
	}

	public void setQijian(String qijian) {
		this.qijian = qijian;
	}

	/**
	 * Copies all fourteen fields; a null bill leaves the floats at 0.0 and the strings null, which
	 * CarStatisticsItem uses for section headers. With no no-argument constructor, new
	 * CarStatistics(null) is how to get an empty instance.
	 */
	public CarStatistics(CarStatistics bill) {
		super();
		if(bill != null){
			this.carid = bill.carid;
			this.carno = bill.carno;
			this.drivername = bill.drivername;
			this.tankcapacity = bill.tankcapacity;
			this.workinfo = bill.workinfo;
			this.workmileage = bill.workmileage;
			this.factmileage = bill.factmileage;
			this.mileagerate = bill.mileagerate;
			this.oilinfo = bill.oilinfo;
			this.oilmoney = bill.oilmoney;
			this.oilquantity = bill.oilquantity;
			this.oilconsumption = bill.oilconsumption;
			this.qijian = bill.qijian;
			this.carphotourl = bill.carphotourl;
		}
	}

	public void setMileagerate(String mileagerate) {
		this.mileagerate = mileagerate;
	}

	public String getMileagerate() {
		return mileagerate;
	}


	public String getCarphotourl() {
		return carphotourl;
	}

	public void setCarphotourl(String carphotourl) {
		this.carphotourl = carphotourl;
	}
}
