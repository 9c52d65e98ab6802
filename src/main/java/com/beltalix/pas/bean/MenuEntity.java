package com.beltalix.pas.bean;

/**
 * 功能菜单项 of the menu grids (IndexDataAdapter). ico is a mipmap name; num is the badge: "" = red dot, "0" = none, a number = count.
 */
public class MenuEntity extends Base {

	private static final long serialVersionUID = -972950940418954763L;

	private String id; // 菜单标识
	private String title; // 菜单名称
	private String ico; // 图标名称
	private String num; // 角标数
	private boolean disable; // 是否不可用

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public boolean isDisable() {
		return disable;
	}

	public void setDisable(boolean disable) {
		this.disable = disable;
	}
}
