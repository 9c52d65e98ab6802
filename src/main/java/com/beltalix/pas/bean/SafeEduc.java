/*
 * Carries one safety-education entry: template id, title, level with its display name, read flag
 * and content address. The only declared constructor copies another instance field by field, so a
 * new instance starts from an existing record and is then changed through the setters.
 */
package com.beltalix.pas.bean;

/**
 * 安全教育(书籍)对象; isread 0 = unread, level 1..3.
 */
public class SafeEduc extends Base {

	private static final long serialVersionUID = -611318723982943119L;

	private int templetid; // 模板ID
	private String title; // 标题
	private int level; // 级别
	private String levelname; // 级别名称
	private int isread; // 是否已读
	private String htmlurl; // 内容地址

	/**
	 * Copy constructor for the *Item row wrappers; a null bill leaves every field at its default.
	 */
	public SafeEduc(SafeEduc bill) {
		// No other constructor is declared, so passing null is the only way to get an empty
		// instance, with the ints at 0 and the strings null.
		if (bill != null) {
			this.templetid = bill.templetid;
			this.title = bill.title;
			this.level = bill.level;
			this.levelname = bill.levelname;
			this.isread = bill.isread;
			this.htmlurl = bill.htmlurl;
		}
	}

	public int getTempletid() {
		return templetid;
	}

	public void setTempletid(int templetid) {
		this.templetid = templetid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getLevelname() {
		return levelname;
	}

	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public String getHtmlurl() {
		return htmlurl;
	}

	public void setHtmlurl(String htmlurl) {
		this.htmlurl = htmlurl;
	}
}
