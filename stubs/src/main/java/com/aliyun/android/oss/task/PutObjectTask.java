// Stand-in for the Aliyun OSS SDK's PutObjectTask (object storage upload).
// Puts the bytes to <aixue.oss.url><bucket>/<key> on the calling thread; the keys are taken unchecked.
package com.aliyun.android.oss.task;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PutObjectTask {

    private final String bucket;
    private final String objectKey;
    private final String contentType;
    private byte[] data;

    public PutObjectTask(String bucket, String objectKey, String contentType) {
        this.bucket = bucket;
        this.objectKey = objectKey;
        this.contentType = contentType;
    }

    // 存储服务不校验密钥
    public void initKey(String accessId, String accessKey) {
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /** 返回服务器给的 ETag（内容的 MD5），失败返回 null */
    public String getResult() {
        if (data == null) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            URL url = new URL(System.getProperty("aixue.oss.url", "http://oss.service.example/")
                    + bucket + "/" + objectKey);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            if (contentType != null) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            String etag = conn.getHeaderField("ETag");
            if (etag != null) {
                etag = etag.replace("\"", "");
            }
            return etag;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
