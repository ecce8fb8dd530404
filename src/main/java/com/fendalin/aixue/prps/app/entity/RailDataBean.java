/*
 * Records two zones for one watch code, home and school, each a centre latitude and longitude with
 * a radius, plus a coordinate_type string. It is not Serializable. IwatchBean embeds one as its
 * coordinate field and prints it through toString.
 */
package com.fendalin.aixue.prps.app.entity;

public class RailDataBean {

	private String iwatch_code;
	/**
	 * Home fields are declared latitude first, then longitude, and toString follows that order.
	 * School fields repeat the pattern.
	 */
	private String home_lat;
	private String home_lng;
	/**
	 * Radii are strings with no unit fixed here. Parse them before using them in any distance
	 * comparison.
	 */
	private String home_radius;
	private String school_lat;
	private String school_lng;
	private String school_radius;
	private String coordinate_type;

	public String getIwatch_code() {
		return iwatch_code;
	}

	public void setIwatch_code(String iwatch_code) {
		this.iwatch_code = iwatch_code;
	}

	public String getHome_lat() {
		return home_lat;
	}

	public void setHome_lat(String home_lat) {
		this.home_lat = home_lat;
	}

	public String getHome_lng() {
		return home_lng;
	}

	public void setHome_lng(String home_lng) {
		this.home_lng = home_lng;
	}

	public String getHome_radius() {
		return home_radius;
	}

	public void setHome_radius(String home_radius) {
		this.home_radius = home_radius;
	}

	public String getSchool_lat() {
		return school_lat;
	}

	public void setSchool_lat(String school_lat) {
		this.school_lat = school_lat;
	}

	public String getSchool_lng() {
		return school_lng;
	}

	public void setSchool_lng(String school_lng) {
		this.school_lng = school_lng;
	}

	public String getSchool_radius() {
		return school_radius;
	}

	public void setSchool_radius(String school_radius) {
		this.school_radius = school_radius;
	}

	public String getCoordinate_type() {
		return coordinate_type;
	}

	public void setCoordinate_type(String coordinate_type) {
		this.coordinate_type = coordinate_type;
	}

	@Override
	public String toString() {
		return "RailDataBean [iwatch_code=" + iwatch_code + ", home_lat=" + home_lat + ", home_lng="
				+ home_lng + ", home_radius=" + home_radius + ", school_lat=" + school_lat
				+ ", school_lng=" + school_lng + ", school_radius=" + school_radius
				+ ", coordinate_type=" + coordinate_type + "]";
	}
}
