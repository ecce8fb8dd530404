/*
 * A serializable record of one robot test entry, all stored as strings: a robot code, result and
 * summary text, the test date, a weekday value and an amount_correct value. toString renders the
 * six fields in the order they are declared.
 */
package com.fendalin.aixue.prps.app.entity;

import java.io.Serializable;

public class RobotBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String robot_code;
	private String result;
	private String summary;
	/**
	 * testdate and dayweek are set independently, and nothing here derives the weekday from the
	 * date. Whoever fills them must keep the two in step.
	 */
	private String testdate;
	private String dayweek;
	private String amount_correct;

	public String getRobot_code() {
		return robot_code;
	}

	public void setRobot_code(String robot_code) {
		this.robot_code = robot_code;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTestdate() {
		return testdate;
	}

	public void setTestdate(String testdate) {
		this.testdate = testdate;
	}

	public String getDayweek() {
		return dayweek;
	}

	public void setDayweek(String dayweek) {
		this.dayweek = dayweek;
	}

	public String getAmount_correct() {
		return amount_correct;
	}

	public void setAmount_correct(String amount_correct) {
		this.amount_correct = amount_correct;
	}

	@Override
	public String toString() {
		return "RobotBean [robot_code=" + robot_code + ", result=" + result + ", summary="
				+ summary + ", testdate=" + testdate + ", dayweek=" + dayweek + ", amount_correct="
				+ amount_correct + "]";
	}

}
