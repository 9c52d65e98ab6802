/*
 * Root of the serializable beans; each subclass inherits one notice message field and two shared
 * string constants.
 */
package com.beltalix.pas.bean;

import java.io.Serializable;

public abstract class Base implements Serializable {

	public static final String UTF8 = "UTF-8";
	public static final String NODE_ROOT = "tccxsoft";
	private static final long serialVersionUID = -2959055752439578442L;

	protected Msg msg;

	public Msg getNoticeMsg() {
		return msg;
	}

	public void setNoticeMsg(Msg msg) {
		this.msg = msg;
	}

}
