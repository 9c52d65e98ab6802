package com.beltalix.pas.bean;

/**
 * 电子围栏顶点; points of one fence share a lineid.
 */
public class MapPoint extends Base {

	private static final long serialVersionUID = -797156226254547410L;

	private int lineid; // 围栏ID
	private double lat; // 纬度
	private double lng; // 经度

	public int getLineid() {
		return lineid;
	}

	public void setLineid(int lineid) {
		this.lineid = lineid;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
