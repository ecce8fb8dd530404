package com.fendalin.aixue.prps.app.entity;

/**
 * A fixed table of nine constants pairing three textbook editions with three subjects. Each
 * constant carries an edition code, edition name, subject code and subject name, read through
 * getters. The edition code's first two digits follow the edition and its last two the subject.
 * For example, Su_Math_Edition is "0202" with subject code "20000", and Hu_English_Edition is
 * "0303" with "30000".
 */
public enum EditionEnum {

	// 0101,人教,10000,语文
	Ren_Chinese_Edition("0101", "人教版", "10000", "语文"),
	// 0102,人教,20000,数学
	Ren_Math_Edition("0102", "人教版", "20000", "数学"),
	// 0103,人教,30000,英语
	Ren_English_Edition("0103", "人教版", "30000", "英语"),
	// 0201,苏教,10000,语文
	Su_Chinese_Edition("0201", "苏教版", "10000", "语文"),
	// 0202,苏教,20000,数学
	Su_Math_Edition("0202", "苏教版", "20000", "数学"),
	// 0203,苏教,30000,英语
	Su_English_Edition("0203", "苏教版", "30000", "英语"),
	// 0301,沪教,10000,语文
	Hu_Chinese_Edition("0301", "沪教版", "10000", "语文"),
	// 0302,沪教,20000,数学
	Hu_Math_Edition("0302", "沪教版", "20000", "数学"),
	// 0303,沪教,30000,英语
	Hu_English_Edition("0303", "沪教版", "30000", "英语");

	private final String editionCode;
	private final String editionName;
	private final String subjectCode;
	private final String subjectName;

	public String getEditionCode() {
		return editionCode;
	}

	public String getEditionName() {
		return editionName;
	}

	public String getSubjectCode() {
		return subjectCode;
	}

	public String getSubjectName() {
		return subjectName;
	}

	/**
	 * Enum constructors are implicitly private, and the four fields are final, so each constant's
	 * values are fixed when the class loads.
	 */
	private EditionEnum(String editionCode, String editionName, String subjectCode,
			String subjectName) {
		this.editionCode = editionCode;
		this.editionName = editionName;
		this.subjectCode = subjectCode;
		this.subjectName = subjectName;
	}

}
