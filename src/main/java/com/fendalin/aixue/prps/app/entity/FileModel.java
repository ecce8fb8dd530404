/*
 * A serializable holder for one image file URL. It has a no-argument constructor that leaves
 * fileUrl null and a one-argument constructor that sets it.
 */
package com.fendalin.aixue.prps.app.entity;

import java.io.Serializable;

/**
 * 图片文件
 */
public class FileModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fileUrl;

    public FileModel() {
    }

    public FileModel(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

}
