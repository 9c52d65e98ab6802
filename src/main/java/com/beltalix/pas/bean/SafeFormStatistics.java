/*
 * Holds one row of form statistics for an organisation or team: forms submitted, rectified and
 * unrectified risks, problem counts by level, and total deduction. Every value is set from
 * outside, and nothing here computes or checks totals. For example, reform plus unreform is not
 * tied to formcount or to general, important and great. The only constructor copies another row by
 * reading its fields directly, and null gives a row whose counts are 0 and Strings null.
 */
package com.beltalix.pas.bean;

/**
 * 表单统计
 */
public class SafeFormStatistics extends Base {
	private static final long serialVersionUID = -2936803222456878432L;
	private String qijian;
	/**
	 * A String here, while SafeForm stores areaorgid as an int.
	 */
	private String areaorgid;
	private String areaorgname;
	private String teamorgname;
	private String deptname;
	private String name; //生产班组负责人
	private int formcount; //表单提交总数
	private String orgname;// 所属单位
	/**
	 * Like the other counts it is an int, so a row built from null reads 0 rather than missing.
	 */
	private int reform;//已整改风险
	private int unreform;//未整改风险
	private int danger; //非常违章
	private int general;//一般问题数
	private int great;//重大问题
	private int important;//重要问题
	private int deduct;//扣分
	/**
	 * Copies all fifteen fields straight from bill; a null bill returns early, which is how an
	 * empty row is made, since no no-argument constructor exists. The assignments do not follow
	 * declaration order, so when adding a field, check the list by name rather than by position.
	 * Base's own state is not copied.
	 */
	public SafeFormStatistics(SafeFormStatistics bill) {
		super();
		if (bill == null) {
			return;
		}
		this.qijian = bill.qijian;
		this.areaorgid = bill.areaorgid;
		this.areaorgname = bill.areaorgname;
		this.teamorgname = bill.teamorgname;
		this.deptname = bill.deptname;
		this.name = bill.name;
		this.orgname = bill.orgname;
		this.reform = bill.reform;
		this.unreform = bill.unreform;
		this.danger = bill.danger;
		this.general = bill.general;
		this.great = bill.great;
		this.deduct = bill.deduct;
		this.formcount = bill.formcount;
		this.important = bill.important;
	}

	public String getQijian() {
		return qijian;
	}

	public void setQijian(String qijian) {
		this.qijian = qijian;
	}

	public String getAreaorgid() {
		return areaorgid;
	}

	public void setAreaorgid(String areaorgid) {
		this.areaorgid = areaorgid;
	}

	public String getAreaorgname() {
		return areaorgname;
	}

	public void setAreaorgname(String areaorgname) {
		this.areaorgname = areaorgname;
	}

	public String getTeamorgname() {
		return teamorgname;
	}

	public void setTeamorgname(String teamorgname) {
		this.teamorgname = teamorgname;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	public int getReform() {
		return reform;
	}

	public void setReform(int reform) {
		this.reform = reform;
	}

	public int getUnreform() {
		return unreform;
	}

	public void setUnreform(int unreform) {
		this.unreform = unreform;
	}

	public int getDanger() {
		return danger;
	}

	public void setDanger(int danger) {
		this.danger = danger;
	}

	public int getGeneral() {
		return general;
	}

	public void setGeneral(int general) {
		this.general = general;
	}

	public int getGreat() {
		return great;
	}

	public void setGreat(int great) {
		this.great = great;
	}

	public int getDeduct() {
		return deduct;
	}

	public void setDeduct(int deduct) {
		this.deduct = deduct;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public int getFormcount() {
		return formcount;
	}

	public void setFormcount(int formcount) {
		this.formcount = formcount;
	}

	public int getImportant() {
		return important;
	}

	public void setImportant(int important) {
		this.important = important;
	}
}
