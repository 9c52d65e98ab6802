/*
 * Holds one release entry as an integer version number and the text describing the changes;
 * neither value is validated.
 */
package com.beltalix.pas.bean;

/**
 * 版本信息.
 */
public class Version extends Base {

	private static final long serialVersionUID = -797422803052108438L;

	private int versioncode; // 版本号
	private String message; // 更新说明

	public int getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
