/*
 * A plain record for one watch device, with every scalar field a string: its code, two user ids,
 * phone and password, establish and last-online times, status, energy and signal readings, contact
 * numbers and mode settings. It nests a LocationBean under location and a RailDataBean under
 * coordinate, so one instance carries the whole device view. toString renders every field, and the
 * nested beans through their own toString. Unlike LocationBean, it does not implement
 * Serializable.
 */
package com.fendalin.aixue.prps.app.entity;

public class IwatchBean {

	private String iwatch_code;
	private String pr_uguid;
	private String st_uguid;
	private String phone_no;
	private String pass_word;
	private String establish_time;
	private String last_online_time;
	private String status;
	/**
	 * energy and signal_intensity are strings, so comparing them as numbers needs an explicit
	 * parse. Compared as text, "9" sorts after "10".
	 */
	private String energy;
	private String signal_intensity;

	private String family_no1;
	private String family_no2;
	private String sos_no;
	private String work_mode;
	private String call_mode;
	private String bell_set;
	/**
	 * location may stay null. getLocation then returns null, so callers must check it before
	 * reading its fields.
	 */
	private LocationBean location;
	/**
	 * Although named coordinate, this field is typed RailDataBean. It holds home and school
	 * latitude, longitude and radius strings plus a coordinate type, not a single point.
	 */
	private RailDataBean coordinate;

	public String getIwatch_code() {
		return iwatch_code;
	}

	public void setIwatch_code(String iwatch_code) {
		this.iwatch_code = iwatch_code;
	}

	public String getPr_uguid() {
		return pr_uguid;
	}

	public void setPr_uguid(String pr_uguid) {
		this.pr_uguid = pr_uguid;
	}

	public String getSt_uguid() {
		return st_uguid;
	}

	public void setSt_uguid(String st_uguid) {
		this.st_uguid = st_uguid;
	}

	public String getPhone_no() {
		return phone_no;
	}

	public void setPhone_no(String phone_no) {
		this.phone_no = phone_no;
	}

	public String getPass_word() {
		return pass_word;
	}

	public void setPass_word(String pass_word) {
		this.pass_word = pass_word;
	}

	public String getEstablish_time() {
		return establish_time;
	}

	public void setEstablish_time(String establish_time) {
		this.establish_time = establish_time;
	}

	public String getLast_online_time() {
		return last_online_time;
	}

	public void setLast_online_time(String last_online_time) {
		this.last_online_time = last_online_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getEnergy() {
		return energy;
	}

	public void setEnergy(String energy) {
		this.energy = energy;
	}

	public String getSignal_intensity() {
		return signal_intensity;
	}

	public void setSignal_intensity(String signal_intensity) {
		this.signal_intensity = signal_intensity;
	}

	public String getFamily_no1() {
		return family_no1;
	}

	public void setFamily_no1(String family_no1) {
		this.family_no1 = family_no1;
	}

	public String getFamily_no2() {
		return family_no2;
	}

	public void setFamily_no2(String family_no2) {
		this.family_no2 = family_no2;
	}

	public String getSos_no() {
		return sos_no;
	}

	public void setSos_no(String sos_no) {
		this.sos_no = sos_no;
	}

	public String getWork_mode() {
		return work_mode;
	}

	public void setWork_mode(String work_mode) {
		this.work_mode = work_mode;
	}

	public String getCall_mode() {
		return call_mode;
	}

	public void setCall_mode(String call_mode) {
		this.call_mode = call_mode;
	}

	public String getBell_set() {
		return bell_set;
	}

	public void setBell_set(String bell_set) {
		this.bell_set = bell_set;
	}

	public LocationBean getLocation() {
		return location;
	}

	public void setLocation(LocationBean location) {
		this.location = location;
	}

	public RailDataBean getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(RailDataBean coordinate) {
		this.coordinate = coordinate;
	}

	/**
	 * String concatenation calls toString on location and coordinate, so the output nests the
	 * LocationBean [...] and RailDataBean [...] text. A null nested bean prints as null without
	 * throwing.
	 */
	@Override
	public String toString() {
		return "IwatchBean [iwatch_code=" + iwatch_code + ", pr_uguid=" + pr_uguid + ", st_uguid="
				+ st_uguid + ", phone_no=" + phone_no + ", pass_word=" + pass_word
				+ ", establish_time=" + establish_time + ", last_online_time=" + last_online_time
				+ ", status=" + status + ", energy=" + energy + ", signal_intensity="
				+ signal_intensity + ", family_no1=" + family_no1 + ", family_no2=" + family_no2
				+ ", sos_no=" + sos_no + ", work_mode=" + work_mode + ", call_mode=" + call_mode
				+ ", bell_set=" + bell_set + ", location=" + location + ", coordinate="
				+ coordinate + "]";
	}

}
