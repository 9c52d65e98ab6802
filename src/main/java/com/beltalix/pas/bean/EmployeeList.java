/*
 * Wrapper for a list of Employee beans; the list stays null until setList is called, so check it
 * before iterating.
 */
package com.beltalix.pas.bean;

import java.util.List;

/**
 * 用户列表 wrapper.
 */
public class EmployeeList extends Base {

	private static final long serialVersionUID = -952691340221003127L;

	private List<Employee> list;

	public List<Employee> getList() {
		return list;
	}

	public void setList(List<Employee> list) {
		this.list = list;
	}
}
