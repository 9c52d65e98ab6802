/*
 * Holds one node of a menu tree as a serializable bean: an id, the id of its parent node, a code,
 * a name and a disabled flag, with plain getters and setters plus the notice message inherited
 * from Base.
 */
package com.beltalix.pas.bean;

/**
 * 
 * 手机菜单权限
 *
 *
 */
public class AndroidMenu extends Base {

	private static final long serialVersionUID = -2936803111439578442L;

	private int menuid; // 自动编号
	private int parentnode; // 父节点
	private String menucode; // 编号
	private String menuname; // 名称
	/**
	 * New menus start enabled, since the flag stays false until setMenudisable(true) is called.
	 */
	private boolean menudisable = false;

	public int getMenuid() {
		return menuid;
	}

	public void setMenuid(int menuid) {
		this.menuid = menuid;
	}

	public int getParentnode() {
		return parentnode;
	}

	public void setParentnode(int parentnode) {
		this.parentnode = parentnode;
	}

	public String getMenucode() {
		return menucode;
	}

	public void setMenucode(String menucode) {
		this.menucode = menucode;
	}

	public String getMenuname() {
		return menuname;
	}

	public void setMenuname(String menuname) {
		this.menuname = menuname;
	}

	public boolean isMenudisable() {
		return menudisable;
	}

	public void setMenudisable(boolean menudisable) {
		this.menudisable = menudisable;
	}

}
