/*
 * Fuel-purchase record for one car, with ids, plate and date as text and amount, unit price and
 * litres as floats. The copy constructor is the only constructor, so every instance, including an
 * empty one built from null, passes through it.
 */
package com.beltalix.pas.bean;

/**
 * 车辆加油记录对象.
 */
public class CarOil extends Base {

	private static final long serialVersionUID = -190169072381899658L;

	private String oilid; // 加油ID
	private String carid; // 车辆ID
	private String carno; // 车牌号码
	private String reportdate; // 加油日期
	/**
	 * money, price and quantity are set independently, and nothing here checks that money equals
	 * price times quantity (for example 7.5 × 40 = 300).
	 */
	private float money; // 金额
	private float price; // 单价
	private float quantity; // 数量(升)
	private String petrolstation; // 加油站
	private String petroladdress; // 加油站地址

	/**
	 * Copy constructor for the *Item row wrappers; a null bill leaves every field at its default.
	 */
	public CarOil(CarOil bill) {
		// The copy goes field by field; the strings are shared with the source, which is harmless
		// because strings cannot change.
		if (bill != null) {
			this.oilid = bill.oilid;
			this.carid = bill.carid;
			this.carno = bill.carno;
			this.reportdate = bill.reportdate;
			this.money = bill.money;
			this.price = bill.price;
			this.quantity = bill.quantity;
			this.petrolstation = bill.petrolstation;
			this.petroladdress = bill.petroladdress;
		}
	}

	public String getOilid() {
		return oilid;
	}

	public void setOilid(String oilid) {
		this.oilid = oilid;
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

	public String getReportdate() {
		return reportdate;
	}

	public void setReportdate(String reportdate) {
		this.reportdate = reportdate;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getQuantity() {
		return quantity;
	}

	public void setQuantity(float quantity) {
		this.quantity = quantity;
	}

	public String getPetrolstation() {
		return petrolstation;
	}

	public void setPetrolstation(String petrolstation) {
		this.petrolstation = petrolstation;
	}

	public String getPetroladdress() {
		return petroladdress;
	}

	public void setPetroladdress(String petroladdress) {
		this.petroladdress = petroladdress;
	}
}
