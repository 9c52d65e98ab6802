/*
 * Holds one risk point of a safety form: its deduction and a local backup of it, template, level,
 * sort id, source, category, state and description. formid is an int and matches SafeForm's int
 * formid. The only constructor copies another instance through the setters, so passing null gives
 * an empty record. SafeFormDangerItem wraps it for list rows.
 */
package com.beltalix.pas.bean;

/**
 * 风险点
 */
public class SafeFormDanger extends Base {
	private static final long serialVersionUID = -2935435111439578442L;

	private int dangerid;//风险点guid
	private int formid;//表单guid
	private int deduct;//扣分
	/**
	 * setDeduct never writes this field, so the backup keeps whatever was last set here until a
	 * caller copies deduct across explicitly.
	 */
	private int deductbak; //本地数据备份记录扣分
	private String annexguid; //附件照片

	private int templeteid;//模板ID
	/**
	 * A record built from null reads 0, which is outside the listed 2 and 3.
	 */
	private int levelid;//风险等级:2=一般;3=重大;
	private String serialid;//排序id号
	private String dangersource;//风险源
	/**
	 * Defaults to 0, the not-rectified value, when built from null.
	 */
	private int dangerstate;//风险状态:同[安全显示状态]:0=未整改;1=已整改
	private String subitem;//风险类别
	private String describe;//风险描述
	private String remark;//备注

	/**
	 * Copies all thirteen fields through the setters; a null bill returns after super(), leaving
	 * ints 0 and Strings null. Base's own state is not copied.
	 */
	public SafeFormDanger(SafeFormDanger bill) {
		super();
		if (bill == null) {
			return;
		}
		setDangerid(bill.getDangerid());
		setFormid(bill.getFormid());
		setDeduct(bill.getDeduct());
		setDeductbak(bill.getDeductbak());
		setAnnexguid(bill.getAnnexguid());
		setDangerstate(bill.getDangerstate());
		setTempleteid(bill.getTempleteid());
		setLevelid(bill.getLevelid());
		setSerialid(bill.getSerialid());
		setDangersource(bill.getDangersource());
		setSubitem(bill.getSubitem());
		setDescribe(bill.getDescribe());
		setRemark(bill.getRemark());
	}

	public int getDangerid() {
		return dangerid;
	}

	public void setDangerid(int dangerid) {
		this.dangerid = dangerid;
	}

	public int getFormid() {
		return formid;
	}

	public void setFormid(int formid) {
		this.formid = formid;
	}

	public int getDeduct() {
		return deduct;
	}

	public void setDeduct(int deduct) {
		this.deduct = deduct;
	}

	public String getAnnexguid() {
		return annexguid;
	}

	public void setAnnexguid(String annexguid) {
		this.annexguid = annexguid;
	}

	public int getTempleteid() {
		return templeteid;
	}

	public void setTempleteid(int templeteid) {
		this.templeteid = templeteid;
	}

	public int getLevelid() {
		return levelid;
	}

	public void setLevelid(int levelid) {
		this.levelid = levelid;
	}

	public String getSerialid() {
		return serialid;
	}

	public void setSerialid(String serialid) {
		this.serialid = serialid;
	}

	public String getDangersource() {
		return dangersource;
	}

	public void setDangersource(String dangersource) {
		this.dangersource = dangersource;
	}

	public String getSubitem() {
		return subitem;
	}

	public void setSubitem(String subitem) {
		this.subitem = subitem;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getDangerstate() {
		return dangerstate;
	}

	public void setDangerstate(int dangerstate) {
		this.dangerstate = dangerstate;
	}

	public int getDeductbak() {
		return deductbak;
	}

	public void setDeductbak(int deductbak) {
		this.deductbak = deductbak;
	}
}
