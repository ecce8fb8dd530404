/*
 * Plain holder for one study record: three strings with get/set pairs and no logic.
 */
package com.fendalin.aixue.prps.app.entity;

/**
 * 学习记录：time 为 "yyyy-MM-dd HH:mm:ss"
 */
public class RecordBean {

    private String resource_name;
    private String operator_desc;
    /**
     * Stored as given; nothing here parses it or checks it against the documented pattern.
     */
    private String time;

    public String getResource_name() {
        return resource_name;
    }

    public void setResource_name(String resource_name) {
        this.resource_name = resource_name;
    }

    public String getOperator_desc() {
        return operator_desc;
    }

    public void setOperator_desc(String operator_desc) {
        this.operator_desc = operator_desc;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
