/*
 * Bean that declares nothing beyond its serialVersionUID, so its data is whatever Base holds.
 */
package com.beltalix.pas.bean;

/**
 * 银行卡列表 wrapper.
 */
public class BankCardList extends Base {

	private static final long serialVersionUID = -793874989160404013L;
}
