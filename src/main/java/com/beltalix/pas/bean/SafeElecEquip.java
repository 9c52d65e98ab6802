/*
 * Describes one registered electrical device: its code, its area, its type, address, remark,
 * attachment key and who registered it and when. Ids and the type are ints, while the registrant
 * id and registration time stay plain strings, so nothing here parses or checks them. The single
 * constructor fills only the id, code and area; every other field keeps its default until a setter
 * runs.
 */
package com.beltalix.pas.bean;

/**
 * 用电设备对象.
 */
public class SafeElecEquip extends Base {

	private static final long serialVersionUID = -755628516024853854L;

	private int equipid; // 设备ID
	private String equipcode; // 设备编号
	private int areaorgid; // 区域ID
	private String areaorgname; // 区域名称
	private int typeid; // 设备类型ID
	private String typename; // 设备类型
	private String address; // 地址
	private String remark; // 备注
	private String annexguid; // 附件
	private String empid; // 登记人
	private String name; // 登记人姓名
	/**
	 * Stored as text; no date parsing happens in this class.
	 */
	private String createon; // 登记时间

	/**
	 * Area marker used to group the equipment list; only id, code and area are set.
	 */
	public SafeElecEquip(int equipid, String equipcode, int areaorgid) {
		// This is the only constructor, so typeid starts at 0 and areaorgname, typename, address,
		// remark, annexguid, empid, name and createon start null until they are set.
		this.equipid = equipid;
		this.equipcode = equipcode;
		this.areaorgid = areaorgid;
	}

	public int getEquipid() {
		return equipid;
	}

	public void setEquipid(int equipid) {
		this.equipid = equipid;
	}

	public String getEquipcode() {
		return equipcode;
	}

	public void setEquipcode(String equipcode) {
		this.equipcode = equipcode;
	}

	public int getAreaorgid() {
		return areaorgid;
	}

	public void setAreaorgid(int areaorgid) {
		this.areaorgid = areaorgid;
	}

	public String getAreaorgname() {
		return areaorgname;
	}

	public void setAreaorgname(String areaorgname) {
		this.areaorgname = areaorgname;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAnnexguid() {
		return annexguid;
	}

	public void setAnnexguid(String annexguid) {
		this.annexguid = annexguid;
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

	public String getCreateon() {
		return createon;
	}

	public void setCreateon(String createon) {
		this.createon = createon;
	}
}
