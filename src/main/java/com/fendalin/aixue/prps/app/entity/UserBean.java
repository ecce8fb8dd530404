/*
 * Extends BaseUser with a day count as a long, an stcount int and a usr_vip_time string. Its
 * toString wraps BaseUser's output around these fields.
 */
package com.fendalin.aixue.prps.app.entity;

public class UserBean extends BaseUser {

	private long usr_vip_time_days;
	private int stcount;
	private String usr_vip_time;

	public long getUsr_vip_time_days() {
		return usr_vip_time_days;
	}

	public void setUsr_vip_time_days(long usr_vip_time_days) {
		this.usr_vip_time_days = usr_vip_time_days;
	}

	public int getStcount() {
		return stcount;
	}

	public void setStcount(int stcount) {
		this.stcount = stcount;
	}

	public String getUsr_vip_time() {
		return usr_vip_time;
	}

	public void setUsr_vip_time(String usr_vip_time) {
		this.usr_vip_time = usr_vip_time;
	}

	@Override
	public String toString() {
		// The super text comes straight before usr_vip_time_days, for example "UserBean [BaseUser
		// [uid=null, ..., usr_state=null]usr_vip_time_days=0, stcount=0, usr_vip_time=null]".
		return "UserBean [" + super.toString() + "usr_vip_time_days=" + usr_vip_time_days
				+ ", stcount=" + stcount + ", usr_vip_time=" + usr_vip_time + "]";
	}

}
