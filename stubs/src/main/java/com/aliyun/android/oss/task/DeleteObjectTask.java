// Stand-in for the Aliyun OSS SDK's DeleteObjectTask (object storage delete).
// Deletes <aixue.oss.url><bucket>/<key> on the calling thread; the keys are taken unchecked.
package com.aliyun.android.oss.task;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DeleteObjectTask {

    private final String bucket;
    private final String objectKey;

    public DeleteObjectTask(String bucket, String objectKey) {
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    // 存储服务不校验密钥
    public void initKey(String accessId, String accessKey) {
    }

    /** 服务器返回 2xx 时为 true */
    public boolean getResult() {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(System.getProperty("aixue.oss.url", "http://oss.service.example/")
                    + bucket + "/" + objectKey);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("DELETE");
            int code = conn.getResponseCode();
            return code >= 200 && code < 300;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
