/*
 * Plain holder for the version-check result: update text, forced-update flag and download
 * location, each behind a get/set pair.
 */
package com.fendalin.aixue.prps.app.entity;

/**
 * 版本信息：force_tag "1" 为强制更新，downurl 为 APK 下载地址
 */
public class VersionBean {

    private String content;
    /**
     * Defaults to "" so getForce_tag returns empty text, not null, until a value is set.
     */
    private String force_tag = "";
    private String downurl;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getForce_tag() {
        return force_tag;
    }

    public void setForce_tag(String force_tag) {
        this.force_tag = force_tag;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

}
