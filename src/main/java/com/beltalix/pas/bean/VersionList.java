/*
 * Wraps a list of release entries; the list is stored and returned as given, and may be null.
 */
package com.beltalix.pas.bean;

import java.util.List;

/**
 * 版本列表 wrapper.
 */
public class VersionList extends Base {

	private static final long serialVersionUID = -634538958358949561L;

	private List<Version> list;

	public List<Version> getList() {
		return list;
	}

	public void setList(List<Version> list) {
		this.list = list;
	}
}
