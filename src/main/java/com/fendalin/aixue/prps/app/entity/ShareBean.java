/*
 * Serializable data holder for one shared item: seven string fields plus a list of FileModel
 * images, each with a get/set pair and no other logic.
 */
package com.fendalin.aixue.prps.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 孩子的分享：images 不为 null
 */
public class ShareBean implements Serializable {

    /**
     * Fixed at 1 so Java serialization matches instances written by builds with the same value;
     * changing it breaks reading older serialized forms.
     */
    private static final long serialVersionUID = 1L;

    private String fun_code;
    private String time;
    private String fun_content;
    private String record;
    private String comment_num;
    private String nickname;
    private String faceurl;
    /**
     * Starts as an empty list so getImages on a new object never gives null; setImages takes the
     * caller's list as is, null included, and getImages returns that same reference.
     */
    private List<FileModel> images = new ArrayList<FileModel>();

    public String getFun_code() {
        return fun_code;
    }

    public void setFun_code(String fun_code) {
        this.fun_code = fun_code;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFun_content() {
        return fun_content;
    }

    public void setFun_content(String fun_content) {
        this.fun_content = fun_content;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public List<FileModel> getImages() {
        return images;
    }

    public void setImages(List<FileModel> images) {
        this.images = images;
    }

}
