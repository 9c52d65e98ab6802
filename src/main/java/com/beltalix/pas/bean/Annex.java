/*
 * Carries one attachment record: code, remark, serial id, owning record code, source file name,
 * storage path, size and thumbnail path, all kept as strings. The only constructor takes the
 * storage path, so every instance starts with fileurl set and every other field null until its
 * setter runs. There is no no-argument constructor, so code that instantiates beans through one
 * cannot create this class.
 */
package com.beltalix.pas.bean;

/**
 * 
 *	查询附件
 *
 */
public class Annex extends Base {

	private static final long serialVersionUID = -2933443322439578442L;

	private String annexcode;	//附件编号
	private String remark;  // 备注
	private String serialid ;//	序号
	private String recordcode;//	业务编号
	private String originalname;//		源文件名称	
	private String fileurl	;	//存储路径	
	/**
	 * Size is held as text, not a number, so this class applies no unit or numeric check to it.
	 */
	private String size;// 大小
	private String thumfileurl; // 缩略图

	/**
	 * The argument is stored exactly as given, null included; nothing else is initialised here.
	 */
	public Annex(String url) {
		this.fileurl = url;
	}

	public String getSerialid() {
		return serialid;
	}

	public void setSerialid(String serialid) {
		this.serialid = serialid;
	}

	public String getRecordcode() {
		return recordcode;
	}

	public void setRecordcode(String recordcode) {
		this.recordcode = recordcode;
	}

	public String getOriginalname() {
		return originalname;
	}

	public void setOriginalname(String originalname) {
		this.originalname = originalname;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getThumfileurl() {
		return thumfileurl;
	}

	public void setThumfileurl(String thumfileurl) {
		this.thumfileurl = thumfileurl;
	}

	public String getAnnexcode() {
		return annexcode;
	}

	public void setAnnexcode(String annexcode) {
		this.annexcode = annexcode;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
