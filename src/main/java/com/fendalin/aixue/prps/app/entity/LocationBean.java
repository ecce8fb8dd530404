/*
 * A serializable record of one located point for a user: longitude and latitude, accuracy,
 * provider, time and description, plus a city breakdown into code, province, name, district and
 * adcode. Every value is a string, so no unit or format is enforced here. toString lists all
 * twelve fields. IwatchBean holds one of these in its location field.
 */
package com.fendalin.aixue.prps.app.entity;

import java.io.Serializable;

public class LocationBean implements Serializable {

	/**
	 * Kept at 1L. Changing it makes LocationBean data serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String uguid;
	/**
	 * Longitude is declared before latitude, and toString keeps that order, so logs read lng then
	 * lat. This is the reverse of RailDataBean's lat-then-lng fields, so copying between them must
	 * match fields by name.
	 */
	private String geo_lng;
	private String geo_lat;
	/**
	 * This accuracy belongs to the location and is separate from EkaoBean's field of the same
	 * name.
	 */
	private String accuracy;
	private String provider;
	private String location_time;
	private String location_desc;
	private String city_code;
	private String city_province;
	private String city_name;
	private String city_district;
	private String city_adcode;

	public String getUguid() {
		return uguid;
	}

	public void setUguid(String uguid) {
		this.uguid = uguid;
	}

	public String getGeo_lng() {
		return geo_lng;
	}

	public void setGeo_lng(String geo_lng) {
		this.geo_lng = geo_lng;
	}

	public String getGeo_lat() {
		return geo_lat;
	}

	public void setGeo_lat(String geo_lat) {
		this.geo_lat = geo_lat;
	}

	public String getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getLocation_time() {
		return location_time;
	}

	public void setLocation_time(String location_time) {
		this.location_time = location_time;
	}

	public String getLocation_desc() {
		return location_desc;
	}

	public void setLocation_desc(String location_desc) {
		this.location_desc = location_desc;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public String getCity_province() {
		return city_province;
	}

	public void setCity_province(String city_province) {
		this.city_province = city_province;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getCity_district() {
		return city_district;
	}

	public void setCity_district(String city_district) {
		this.city_district = city_district;
	}

	public String getCity_adcode() {
		return city_adcode;
	}

	public void setCity_adcode(String city_adcode) {
		this.city_adcode = city_adcode;
	}

	@Override
	public String toString() {
		return "LocationBean [uguid=" + uguid + ", geo_lng=" + geo_lng + ", geo_lat=" + geo_lat
				+ ", accuracy=" + accuracy + ", provider=" + provider + ", location_time="
				+ location_time + ", location_desc=" + location_desc + ", city_code=" + city_code
				+ ", city_province=" + city_province + ", city_name=" + city_name
				+ ", city_district=" + city_district + ", city_adcode=" + city_adcode + "]";
	}

}
