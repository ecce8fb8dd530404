/*
 * A bound-device bean holding the device code, the device type, a phone number, and the
 * st_nickname and st_uguid values, with plain accessors. Its toString lists all five fields.
 */
package com.fendalin.aixue.prps.app.entity;

/**
 * 绑定的设备：device_code 为 null 时表示“添加设备”项；device_type "2" 为手表
 */
public class DeviceInfo {

    /**
     * Null marks the add-device row in a list, so an entry must be checked for null before it is
     * treated as a real device.
     */
    private String device_code;
    /**
     * Kept as a string, so checking for a watch means comparing with the text "2", not the number
     * 2.
     */
    private String device_type;
    private String phone_no;
    private String st_nickname;
    private String st_uguid;

    public String getDevice_code() {
        return device_code;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public String getSt_nickname() {
        return st_nickname;
    }

    public void setSt_nickname(String st_nickname) {
        this.st_nickname = st_nickname;
    }

    public String getSt_uguid() {
        return st_uguid;
    }

    public void setSt_uguid(String st_uguid) {
        this.st_uguid = st_uguid;
    }

    @Override
    public String toString() {
        return "DeviceInfo [device_code=" + device_code + ", device_type=" + device_type
                + ", phone_no=" + phone_no + ", st_nickname=" + st_nickname + ", st_uguid="
                + st_uguid + "]";
    }

}
