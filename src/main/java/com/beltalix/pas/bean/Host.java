package com.beltalix.pas.bean;

/**
 * 服务器(单位)对象, from GetHostList; host is the base URL used for every later call.
 */
public class Host extends Base {

	private static final long serialVersionUID = -378055040645842208L;

	private String host; // 服务器地址
	private String hostname; // 服务器名称
	private String company; // 所属公司(分组)

	/**
	 * Copy constructor for the *Item row wrappers; a null bill leaves every field at its default.
	 */
	public Host(Host bill) {
		if (bill != null) {
			this.host = bill.host;
			this.hostname = bill.hostname;
			this.company = bill.company;
		}
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}
}
