package com.beltalix.pas.bean;

/**实体类(工资列表明细)
 */
public class SalaryDetail extends Base {
    /**
     * This class does not itself declare Serializable. serialVersionUID only matters if Base is
     * serializable.
     */
    private static final long serialVersionUID = -2935456111439578442L;
	private int    id;						//id
	private int    salaryid;					//工资id
	private int    empid;					//人员id
	private String photourl;					//人员头像（u）
	private String cardno;					//卡号
    private String cardholder;				//持卡人
    /**
     * salarymoney, shouldmoney and deductmoney are independent floats. Nothing here computes one
     * from the others, so callers must set each.
     */
    private float  salarymoney;				//工资标准
    private float  shouldmoney;				//应发金额
    private float  deductmoney;				//代扣金额
    private String signperson;				//签字人
    private String remark;					//备注
    /**
     * empcartno holds the staff number and cardno the card number. They are separate fields
     * despite the similar names.
     */
    private String empcartno;				//工号
    private String name;						//姓名
    private String sex;						//性别
    private String title;					//职务
    private String deptname;					//部门
    /**
     * describe and remark both carry remarks, and their accessor javadoc both read 备注. Go by the
     * field name, not the javadoc, when mapping.
     */
    private String describe;					//备注（手写备注）
    private int    attdays;					//出勤天数
    /**
     * An object never filled reads accountresult 0, which is the same value as a verified normal
     * result.
     */
    private int    accountresult;			//核实结果（0：正常，1：异常）
    private String accountremark;			//核实备注

    /**
     * Copy constructor. A null source leaves ints and floats at 0 and Strings at null. All twenty
     * fields are copied; a new field must be added here too, or copies lose it. With no no-arg
     * constructor, creation needs a source or null.
     */
    public SalaryDetail(SalaryDetail bill) {
        if (bill != null) {
            setId(bill.getId());
            setSalaryid(bill.getSalaryid());
            setEmpid(bill.getEmpid());
            setPhotourl(bill.getPhotourl());
            setCardno(bill.getCardno());
            setCardholder(bill.getCardholder());
            setSalarymoney(bill.getSalarymoney());
            setShouldmoney(bill.getShouldmoney());
            setDeductmoney(bill.getDeductmoney());
            setSignperson(bill.getSignperson());
            setRemark(bill.getRemark());
            setEmpcartno(bill.getEmpcartno());
            setName(bill.getName());
            setSex(bill.getSex());
            setTitle(bill.getTitle());
            setDeptname(bill.getDeptname());
            setDescribe(bill.getDescribe());
            setAttdays(bill.getAttdays());
            setAccountresult(bill.getAccountresult());
            setAccountremark(bill.getAccountremark());
        }
    }
	//----------- get / set ----------
	/**
	 * 获取id
	 */
	public int getId() {
		return id;
	}

	/**
	 * 设置id
	 * @param id
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * 获取工资id
	 */
	public int getSalaryid() {
		return salaryid;
	}

	/**
	 * 设置工资id
	 * @param salaryid
	 */
	public void setSalaryid(int salaryid) {
		this.salaryid = salaryid;
	}
	/**
	 * 获取人员id
	 */
	public int getEmpid() {
		return empid;
	}

	/**
	 * 设置人员id
	 * @param empid
	 */
	public void setEmpid(int empid) {
		this.empid = empid;
	}
	/**
	 * 获取卡号
	 */
	public String getCardno() {
		return cardno;
	}

	/**
	 * 设置卡号
	 * @param cardno
	 */
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
	/**
	 * 获取持卡人
	 */
	public String getCardholder() {
		return cardholder;
	}

	/**
	 * 设置持卡人
	 * @param cardholder
	 */
	public void setCardholder(String cardholder) {
		this.cardholder = cardholder;
	}
	/**
	 * 获取工资标准
	 */
	public float getSalarymoney() {
		return salarymoney;
	}

	/**
	 * 设置工资标准
	 * @param salarymoney
	 */
	public void setSalarymoney(float salarymoney) {
		this.salarymoney = salarymoney;
	}
	/**
	 * 获取应发工资
	 */
	public float getShouldmoney() {
		return shouldmoney;
	}

	/**
	 * 设置应发工资
	 * @param shouldmoney
	 */
	public void setShouldmoney(float shouldmoney) {
		this.shouldmoney = shouldmoney;
	}
	/**
	 * 获取代扣金额
	 */
	public float getDeductmoney() {
		return deductmoney;
	}

	/**
	 * 设置代扣金额
	 * @param deductmoney
	 */
	public void setDeductmoney(float deductmoney) {
		this.deductmoney = deductmoney;
	}
	/**
	 * 获取签字人
	 */
	public String getSignperson() {
		return signperson;
	}

	/**
	 * 设置签字人
	 * @param signperson
	 */
	public void setSignperson(String signperson) {
		this.signperson = signperson;
	}
	/**
	 * 获取备注
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * 设置备注
	 * @param remark
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * 获取工号
	 */
	public String getEmpcartno() {
		return empcartno;
	}

	/**
	 * 设置工号
	 * @param empcartno
	 */
	public void setEmpcartno(String empcartno) {
		this.empcartno = empcartno;
	}
	/**
	 * 获取姓名
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置姓名
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 获取性别
	 */
	public String getSex() {
		return sex;
	}

	/**
	 * 设置性别
	 * @param sex
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}
	/**
	 * 获取职务
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 设置职务
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * 获取部门名称
	 */
	public String getDeptname() {
		return deptname;
	}

	/**
	 * 设置部门
	 * @param deptname
	 */
	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}
	/**
	 * 获取备注
	 */
	public String getDescribe() {
		return describe;
	}

	/**
	 * 设置备注
	 * @param describe
	 */
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	/**
	 * 获取出勤天数
	 */
	public int getAttdays() {
		return attdays;
	}

	/**
	 * 设置出勤天数
	 * @param attdays
	 */
	public void setAttdays(int attdays) {
		this.attdays = attdays;
	}
	/**
	 * 获取核实结果
	 */
	public int getAccountresult() {
		return accountresult;
	}

	/**
	 * 设置核实结果
	 * @param accountresult
	 */
	public void setAccountresult(int accountresult) {
		this.accountresult = accountresult;
	}
	/**
	 * 获取核实意见
	 */
	public String getAccountremark() {
		return accountremark;
	}

	/**
	 * 设置核实意见
	 * @param accountremark
	 */
	public void setAccountremark(String accountremark) {
		this.accountremark = accountremark;
	}
	/**
	 * 获取头像
	 */
	public String getPhotourl() {
		return photourl;
	}

	/**
	 * 设置头像
	 * @param photourl
	 */
	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}

}
