/*
 * Weather snapshot with four text fields: the condition, the current temperature, wind direction
 * and force, and a temperature range. All are kept as received, and none is parsed into numbers
 * here.
 */
package com.beltalix.pas.bean;

/**
 * 天气信息.
 */
public class JuHeWeather extends Base {

	private static final long serialVersionUID = -112635443559626619L;

	private String weather; // 天气
	private String temp; // 当前温度
	private String wind; // 风向风力
	private String temperature; // 温度范围

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
}
