/*
 * A serializable bean for one answer: the answerer's name, the date, the text content, a record
 * value, nickname, face image URL, and a list of attached image files. It has only plain getters
 * and setters.
 */
package com.fendalin.aixue.prps.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 作业的回答
 */
public class AnswerBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sName;
    private String adate;
    private String acontent;
    private String record;
    private String nickname;
    private String faceurl;
    /**
     * Starts as an empty list, so callers can iterate without a null check; setImages can still
     * replace it with null.
     */
    private List<FileModel> images = new ArrayList<FileModel>();

    /**
     * The accessors are named getsName and setsName, not getSName, matching the lowercase-first
     * field sName.
     */
    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getAdate() {
        return adate;
    }

    public void setAdate(String adate) {
        this.adate = adate;
    }

    public String getAcontent() {
        return acontent;
    }

    public void setAcontent(String acontent) {
        this.acontent = acontent;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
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

    /**
     * Stores the caller's list itself, so later changes to that list show up here.
     */
    public void setImages(List<FileModel> images) {
        this.images = images;
    }

}
