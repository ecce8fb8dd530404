/*
 * A chat message bean holding an id, the sender uguid, a date, the message text and an optional
 * file URL, with plain getters and setters.
 */
package com.fendalin.aixue.prps.app.entity;

/**
 * 聊天消息：id 为分页游标，uguid 为发送者，fileurl 以 .mp3 结尾为语音、.jpg 为图片
 */
public class ChatBean {

    private String id;
    /**
     * Starts empty rather than null, so calling equals on getUguid() does not throw before the
     * field is set.
     */
    private String uguid = "";
    private String date;
    private String message;
    private String fileurl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUguid() {
        return uguid;
    }

    public void setUguid(String uguid) {
        this.uguid = uguid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

}
