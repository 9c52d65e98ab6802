/*
 * Holds one seal's id and name, both as Strings.
 */
package com.beltalix.pas.bean;

import java.io.Serializable;

/**
 * 实体类(用章管理)
 */
public class Seal extends Base implements Serializable {

	private static final long serialVersionUID = -292354562439578442L;
	private String sealid;		//印章ID
	private String  sealname;	//印章名称
	
	public Seal(){
		super();
	}

	/**
	 * Shows the object as its name alone, so any code rendering it through toString displays the
	 * seal name, or null if none is set.
	 */
	@Override
	public String toString(){
		return getSealname();
	}

	public String getSealid() {
		return sealid;
	}
	public void setSealid(String sealid) {
		this.sealid = sealid;
	}
	public String getSealname() {
		return sealname;
	}
	public void setSealname(String sealname) {
		this.sealname = sealname;
	}
	
}
