/*
 * A serializable comment on a share: the commenter's nickname, the time, a face image URL, the
 * HTML comment text, a record value and a list of attached image files, with plain getters and
 * setters.
 */
package com.fendalin.aixue.prps.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享的评论（comment_content 为 HTML）
 */
public class CommentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String nickname;
    private String time;
    private String faceurl;
    /**
     * Holds HTML, per the class comment, so putting it into a TextView as plain text would show
     * the tags.
     */
    private String comment_content;
    private String record;
    /**
     * Starts empty and stays non-null unless setImages passes null. setImages keeps the caller's
     * list object, so getImages returns that same list.
     */
    private List<FileModel> images = new ArrayList<FileModel>();

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public List<FileModel> getImages() {
        return images;
    }

    public void setImages(List<FileModel> images) {
        this.images = images;
    }

}
