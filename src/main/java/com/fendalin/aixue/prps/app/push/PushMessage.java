/*
 * Serializable holder for one push message. Every field is a String, filled through the setters
 * when the receiver parses the decrypted JSON. Being Serializable lets the whole object travel as
 * the "push_message" Intent extra that MainActivity reads back. The field names use underscores,
 * so the getters and setters carry the same names as the JSON keys they map to.
 */
package com.fendalin.aixue.prps.app.push;

import java.io.Serializable;

/**
 * 推送消息封装
 *
 */
public class PushMessage implements Serializable {
	/**
	 * A fixed version id, so reading the object back from an Intent does not depend on a computed
	 * id.
	 */
	private static final long serialVersionUID = 1L;

	private String uid;
	/**
	 * Compared, ignoring case, with the logged-in user's guid to decide whether the message is for
	 * this account.
	 */
	private String uguid;
	private String client_id;
	private String push_code;
	/**
	 * Parsed as an integer by the receiver: values below 100 are system notices and 231 is a chat
	 * message.
	 */
	private String push_type;
	private String push_name;
	private String push_title;
	/**
	 * The text shown in the notification and in MainActivity's push dialog.
	 */
	private String push_message;
	/**
	 * Its meaning depends on the type. For type 231 it holds the uguid of the child whose
	 * interaction screen opens.
	 */
	private String push_data;
	private String push_time;
	private String push_past;
	private String push_server;
	
	
	
	
	public String getPush_code() {
		return push_code;
	}

	public void setPush_code(String push_code) {
		this.push_code = push_code;
	}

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

	public String getPush_type() {
		return push_type;
	}

	public void setPush_type(String push_type) {
		this.push_type = push_type;
	}

	public String getPush_name() {
		return push_name;
	}

	public void setPush_name(String push_name) {
		this.push_name = push_name;
	}

	public String getPush_data() {
		return push_data;
	}

	public void setPush_data(String push_data) {
		this.push_data = push_data;
	}

	public String getPush_message() {
		return push_message;
	}

	public void setPush_message(String push_message) {
		this.push_message = push_message;
	}

	public String getPush_time() {
		return push_time;
	}

	public void setPush_time(String push_time) {
		this.push_time = push_time;
	}

	public String getPush_past() {
		return push_past;
	}

	public void setPush_past(String push_past) {
		this.push_past = push_past;
	}

	public String getPush_title() {
		return push_title;
	}

	public void setPush_title(String push_title) {
		this.push_title = push_title;
	}

	public String getPush_server() {
		return push_server;
	}

	public void setPush_server(String push_server) {
		this.push_server = push_server;
	}

	public String getClient_id() {
		return client_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	/**
	 * Lists every field, message text included.
	 */
	@Override
	public String toString() {
		return "PushMessage [uid=" + uid + ", uguid=" + uguid + ", client_id="
				+ client_id + ", push_code=" + push_code + ", push_type="
				+ push_type + ", push_name=" + push_name + ", push_title="
				+ push_title + ", push_message=" + push_message
				+ ", push_data=" + push_data + ", push_time=" + push_time
				+ ", push_past=" + push_past + ", push_server=" + push_server
				+ "]";
	}

}
