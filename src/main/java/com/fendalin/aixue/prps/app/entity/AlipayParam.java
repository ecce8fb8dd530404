/*
 * Holds the fields for a payment request: a fixed system code and name, the app version read from
 * AppContext when the object is built, and ids, pay type, device id and remark that callers set.
 * Callers fill the mutable fields through setters before use, and toString renders every field for
 * logging.
 */
package com.fendalin.aixue.prps.app.entity;

import com.fendalin.aixue.prps.app.AppContext;

public class AlipayParam {

	/**
	 * Both system fields are final with initializers, so every instance carries the same values
	 * and only getters expose them.
	 */
	private final String sys_code = "1100";
	private final String sys_name = "prps";
	private String version;
	/**
	 * 家长编号,消费者
	 */
	private String uguid;
	/**
	 * 学生编号，被充值（消费）者
	 */
	private String st_uguid;
	/**
	 * 支付类型
	 */
	private String pay_type;
	private String pay_deviceid;
	/**
	 * 备注
	 */
	private String pay_remark;

	public AlipayParam() {
		super();
		// The version is captured once, at construction. A later change in AppContext does not
		// reach an existing instance unless setVersion is called.
		this.version = AppContext.getInstance().getVersionName();
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUguid() {
		return uguid;
	}

	public void setUguid(String uguid) {
		this.uguid = uguid;
	}

	public String getSt_uguid() {
		return st_uguid;
	}

	public void setSt_uguid(String st_uguid) {
		this.st_uguid = st_uguid;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getPay_deviceid() {
		return pay_deviceid;
	}

	public void setPay_deviceid(String pay_deviceid) {
		this.pay_deviceid = pay_deviceid;
	}

	public String getPay_remark() {
		return pay_remark;
	}

	public void setPay_remark(String pay_remark) {
		this.pay_remark = pay_remark;
	}

	public String getSys_code() {
		return sys_code;
	}

	public String getSys_name() {
		return sys_name;
	}

	@Override
	public String toString() {
		return "AlipayParam [sys_code=" + sys_code + ", sys_name=" + sys_name + ", version="
				+ version + ", uguid=" + uguid + ", st_uguid=" + st_uguid + ", pay_type="
				+ pay_type + ", pay_deviceid=" + pay_deviceid + ", pay_remark=" + pay_remark + "]";
	}

}
