/*
 * Holds the app id, secret id and secret key of the account as plain strings; each getter returns
 * exactly what its setter stored, with no encoding and no checks.
 */
package com.beltalix.pas.bean;

/**
 * 人脸识别账号.
 */
public class YoutuAccount extends Base {

	private static final long serialVersionUID = -823873964891678861L;

	private String appid;
	private String secretid;
	private String secretkey;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getSecretid() {
		return secretid;
	}

	public void setSecretid(String secretid) {
		this.secretid = secretid;
	}

	public String getSecretkey() {
		return secretkey;
	}

	public void setSecretkey(String secretkey) {
		this.secretkey = secretkey;
	}
}
