/*
 * Holds two raw strings, stusr and record, behind get/set pairs; nothing here parses them, so any
 * JSON decoding is left to the caller.
 */
package com.fendalin.aixue.prps.app.entity;

/**
 * 体检结果：stusr 为孩子信息的 JSON，record 为 RobotBean 数组的 JSON
 */
public class PhysicalBean {

    private String stusr;
    private String record;

    public String getStusr() {
        return stusr;
    }

    public void setStusr(String stusr) {
        this.stusr = stusr;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

}
