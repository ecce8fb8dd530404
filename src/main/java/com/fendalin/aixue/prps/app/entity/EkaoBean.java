/*
 * A serializable record of per-user question statistics, all held as strings: a user code, the
 * total question count, the count answered right, and an accuracy value. toString prints all four.
 */
package com.fendalin.aixue.prps.app.entity;

import java.io.Serializable;

public class EkaoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String usr_code;
	private String total_question_num;
	private String total_question_right_num;
	/**
	 * accuracy is stored as given and is not computed from the two counts here. Whoever sets the
	 * three fields decides its format and keeps them consistent.
	 */
	private String accuracy;

	public String getUsr_code() {
		return usr_code;
	}

	public void setUsr_code(String usr_code) {
		this.usr_code = usr_code;
	}

	public String getTotal_question_num() {
		return total_question_num;
	}

	public void setTotal_question_num(String total_question_num) {
		this.total_question_num = total_question_num;
	}

	public String getTotal_question_right_num() {
		return total_question_right_num;
	}

	public void setTotal_question_right_num(String total_question_right_num) {
		this.total_question_right_num = total_question_right_num;
	}

	public String getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}

	@Override
	public String toString() {
		return "EkaoBean [usr_code=" + usr_code + ", total_question_num=" + total_question_num
				+ ", total_question_right_num=" + total_question_right_num + ", accuracy="
				+ accuracy + "]";
	}

}
