/*
 * A serializable pair of strings, a recharge code and a day_time, with a toString that prints
 * both.
 */
package com.fendalin.aixue.prps.app.entity;

import java.io.Serializable;

public class ReelBean implements Serializable {
	
	/**
	 * A fixed serialization version keeps ReelBean data serialized earlier readable while the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String recharge_code;
	private String day_time;

	public String getRecharge_code() {
		return recharge_code;
	}

	public void setRecharge_code(String recharge_code) {
		this.recharge_code = recharge_code;
	}

	public String getDay_time() {
		return day_time;
	}

	public void setDay_time(String day_time) {
		this.day_time = day_time;
	}

	@Override
	public String toString() {
		return "ReelBean [recharge_code=" + recharge_code + ", day_time=" + day_time + "]";
	}

}
