package com.beltalix.pas.stepview.bean;

/**
 * 审批流程步骤; state > 0 means the step is completed.
 */
public class StepBean {

	private String name; // 步骤内容
	private String time; // 时间
	private int state; // 状态

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
