/*
 * A child profile that extends BaseUser with personal, school and membership fields. Most values
 * are kept as strings exactly as received; sex, vip_time and result are ints. gcode starts as "0".
 */
package com.fendalin.aixue.prps.app.entity;

/**
 * 孩子信息（uid、uguid、nickname、faceurl、uphone、credit、usr_state 在 BaseUser 中）
 * sex: 0 男，>0 女，<0 未设置；gcode: "0" 未设置年级；vip_time: 剩余会员天数，<=0 无权限
 */
public class ChildBean extends BaseUser {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0 until set. Under the class comment's scheme that reads as 男; only a negative
     * value means not set.
     */
    private int sex;
    private String age;
    private String birthday;
    private String height;
    private String weight;
    /**
     * Starts as "0", the not-set grade marker, so a new bean reports no grade rather than null.
     */
    private String gcode = "0";
    private String chinese_code;
    private String math_code;
    private String english_code;
    private String school;
    /**
     * Defaults to 0, which under the class comment's <=0 rule means no membership access.
     */
    private int vip_time;
    private int result;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getGcode() {
        return gcode;
    }

    public void setGcode(String gcode) {
        this.gcode = gcode;
    }

    public String getChinese_code() {
        return chinese_code;
    }

    public void setChinese_code(String chinese_code) {
        this.chinese_code = chinese_code;
    }

    public String getMath_code() {
        return math_code;
    }

    public void setMath_code(String math_code) {
        this.math_code = math_code;
    }

    public String getEnglish_code() {
        return english_code;
    }

    public void setEnglish_code(String english_code) {
        this.english_code = english_code;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public int getVip_time() {
        return vip_time;
    }

    public void setVip_time(int vip_time) {
        this.vip_time = vip_time;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Begins with BaseUser's toString and lists the fields shown here; chinese_code, math_code
        // and english_code are left out.
        return "ChildBean [" + super.toString() + ", sex=" + sex + ", age=" + age + ", birthday="
                + birthday + ", height=" + height + ", weight=" + weight + ", gcode=" + gcode
                + ", school=" + school + ", vip_time=" + vip_time + ", result=" + result + "]";
    }

}
