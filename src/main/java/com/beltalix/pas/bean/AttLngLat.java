/*
 * Holds one longitude/latitude pair as two floats, both 0.0 until set.
 */
package com.beltalix.pas.bean;

/**
 * 
 *	查询坐标
 *
 */
public class AttLngLat extends Base {

	private static final long serialVersionUID = -2944447652439578442L;
	
	/**
	 * A float keeps about seven significant digits, so 116.397128 is held only to roughly five
	 * decimals.
	 */
	private float maplng;
	private float maplat;
	
	
	
	public float getMaplat() {
		return maplat;
	}
	public void setMaplat(float maplat) {
		this.maplat = maplat;
	}
	public float getMaplng() {
		return maplng;
	}
	public void setMaplng(float maplng) {
		this.maplng = maplng;
	}
	
}
