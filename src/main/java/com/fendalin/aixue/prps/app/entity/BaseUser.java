/*
 * A serializable user record with nine string fields, each with a getter and setter, and a
 * toString that lists them all. UserBean extends it with its own fields and embeds this class's
 * toString output in its own.
 */
package com.fendalin.aixue.prps.app.entity;

import java.io.Serializable;

public class BaseUser implements Serializable {

	/**
	 * A fixed serialization version. Changing it makes BaseUser or UserBean data serialized
	 * earlier fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String uid;
	private String uguid;
	private String nickname;
	private String uphone;
	private String faceurl;
	/**
	 * integral and credit are kept as strings, so any arithmetic on them needs an explicit parse
	 * where they are used.
	 */
	private String integral;
	private String credit;
	private String usr_type;
	private String usr_state;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUguid() {
		return uguid;
	}

	public void setUguid(String uguid) {
		this.uguid = uguid;
	}

	public String getUphone() {
		return uphone;
	}

	public void setUphone(String uphone) {
		this.uphone = uphone;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFaceurl() {
		return faceurl;
	}

	public void setFaceurl(String faceurl) {
		this.faceurl = faceurl;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getUsr_type() {
		return usr_type;
	}

	public void setUsr_type(String usr_type) {
		this.usr_type = usr_type;
	}

	public String getUsr_state() {
		return usr_state;
	}

	public void setUsr_state(String usr_state) {
		this.usr_state = usr_state;
	}

	@Override
	public String toString() {
		// Output order is uid, uguid, uphone, nickname, then the rest, which differs from the
		// order the fields are declared in.
		return "BaseUser [uid=" + uid + ", uguid=" + uguid + ", uphone=" + uphone + ", nickname="
				+ nickname + ", faceurl=" + faceurl + ", integral=" + integral + ", credit="
				+ credit + ", usr_type=" + usr_type + ", usr_state=" + usr_state + "]";
	}

}
