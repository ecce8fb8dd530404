/*
 * Stores four string identifiers (app id, user id, device id, and a second "gt" device id) under
 * fixed keys in one named private preferences file chosen by the caller.
 */
package com.fendalin.aixue.prps.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * One editor is reused by every setter. Each setter commits synchronously, and each getter returns
 * "" when the key is absent.
 */
@SuppressLint("CommitPrefEdits")
public class SharePreferenceUtil {
	private SharedPreferences sp;
	/**
	 * Created once in the constructor. Each setter puts one key and commits right away, so no edit
	 * stays pending between calls.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * Instances built with the same file name read and write the same stored data.
	 */
	public SharePreferenceUtil(Context context,String file) {
		sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		editor = sp.edit();
	}
	
	public void setAppId(String appid){
		editor.putString("app_id", appid);
		editor.commit();
	}
	
	public String getAppId(){
		return sp.getString("app_id", "");
	}
	
	public void setUserId(String userId){
		editor.putString("user_id", userId);
		editor.commit();
	}
	
	public String getUserId(){
		return sp.getString("user_id", "");
	}
	
	public void setDeviceId(String deviceId){
		editor.putString("device_id", deviceId);
		editor.commit();
	}
	
	public String getDeviceId(){
		return sp.getString("device_id", "");
	}
	
	/**
	 * Uses its own key, separate from "device_id", so the two ids never overwrite each other.
	 */
	public void setGtDeviceId(String deviceId){
		editor.putString("gtdevice_id", deviceId);
		editor.commit();
	}
	
	public String getGtDeviceId(){
		return sp.getString("gtdevice_id", "");
	}
	
}
