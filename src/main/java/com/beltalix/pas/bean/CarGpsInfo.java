/*
 * One GPS fix for the device named by imei: position as doubles, speed as an int, heading as a
 * float and power state as text. Fields left unset keep Java defaults, so a missing position reads
 * as 0.0, 0.0.
 */
package com.beltalix.pas.bean;

/**
 * 车辆GPS定位信息; speed -9 means no data, acc "1" means power on.
 */
public class CarGpsInfo extends Base {

	private static final long serialVersionUID = -868921776722485214L;

	private String imei; // GPS硬件串号
	private double lat; // 纬度
	private double lng; // 经度
	private int speed; // 速度
	/**
	 * acc is a String, so compare it with equals rather than ==.
	 */
	private String acc; // 电源状态
	private float course; // 航向

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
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

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public String getAcc() {
		return acc;
	}

	public void setAcc(String acc) {
		this.acc = acc;
	}

	public float getCourse() {
		return course;
	}

	public void setCourse(float course) {
		this.course = course;
	}
}
