/*
 * Wrapper for a list of fence vertices; the list is null until setList is called, and the setter
 * stores the caller's list itself.
 */
package com.beltalix.pas.bean;

import java.util.List;

/**
 * 电子围栏点列表 wrapper.
 */
public class MapPointList extends Base {

	private static final long serialVersionUID = -247682813123351598L;

	private List<MapPoint> list;

	public List<MapPoint> getList() {
		return list;
	}

	public void setList(List<MapPoint> list) {
		this.list = list;
	}
}
