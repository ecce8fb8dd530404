/*
 * Plain data holder for one question item: eight string fields and a list of FileModel images,
 * each with a get/set pair and no other logic. It implements Serializable, so an instance and its
 * image list can be written and read back by Java serialization.
 */
package com.fendalin.aixue.prps.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 孩子的提问（作业）：qcontent 与 images 不为 null
 */
public class HomeWork implements Serializable {

    /**
     * Kept fixed so Java serialization accepts instances written by a build with the same value;
     * changing it makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String qguid;
    private String sname;
    private String qdate;
    /**
     * Starts as "" so getQcontent on a new object returns empty text rather than null; setQcontent
     * has no guard, so passing null brings null back.
     */
    private String qcontent = "";
    private String record;
    /**
     * Starts as an empty list; getImages returns this very list, so adding to the result changes
     * the object.
     */
    private List<FileModel> images = new ArrayList<FileModel>();
    private String anum;
    private String nickname;
    private String faceurl;

    public String getQguid() {
        return qguid;
    }

    public void setQguid(String qguid) {
        this.qguid = qguid;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getQdate() {
        return qdate;
    }

    public void setQdate(String qdate) {
        this.qdate = qdate;
    }

    public String getQcontent() {
        return qcontent;
    }

    public void setQcontent(String qcontent) {
        this.qcontent = qcontent;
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

    public String getAnum() {
        return anum;
    }

    public void setAnum(String anum) {
        this.anum = anum;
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

}
