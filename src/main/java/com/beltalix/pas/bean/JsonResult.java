package com.beltalix.pas.bean;

/**
 * 服务器返回结果: success flag, message text and value payload of every write/flag Method.
 */
public class JsonResult {

	private boolean success; // 是否成功
	private String message; // 提示信息
	private String value; // 返回值

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
