/*
 * Uploads one file as a multipart/form-data POST over HttpURLConnection and returns the HTTP
 * status code as text. The body has a single part named file: the header lines, a blank line, the
 * raw file bytes, then the closing boundary. The finally block disconnects the connection, and I/O
 * failures propagate to the caller.
 */
package co.melrevo.android.common;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 文件上传（multipart/form-data POST）
 */
public class UploadUtil {

    private static final String TAG = "UploadUtil";
    private static final int TIME_OUT = 10 * 1000;
    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";

    /**
     * 上传文件
     *
     * @return 服务器返回的 HTTP 状态码，如 "200"
     */
    public static String uploadFile(File file, String requestURL) throws IOException {
        // A random UUID serves as the boundary, which makes it very unlikely to appear inside the
        // file bytes.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
        try {
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            // Getting the output stream opens the connection, so every request property must be
            // set before this line.
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            StringBuilder sb = new StringBuilder();
            sb.append(PREFIX).append(boundary).append(LINE_END);
            sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
                    .append(file.getName()).append("\"").append(LINE_END);
            sb.append("Content-Type: application/octet-stream; charset=UTF-8").append(LINE_END);
            // This empty line ends the part headers; the file bytes follow it directly.
            sb.append(LINE_END);
            dos.write(sb.toString().getBytes("UTF-8"));

            InputStream is = new FileInputStream(file);
            try {
                byte[] bytes = new byte[1024];
                int len;
                while ((len = is.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                }
            } finally {
                is.close();
            }
            // CRLF followed by --boundary-- ends both the part and the whole body. Without the
            // trailing "--" the multipart body is not terminated.
            dos.write(LINE_END.getBytes());
            dos.write((PREFIX + boundary + PREFIX + LINE_END).getBytes());
            dos.flush();
            dos.close();

            // getResponseCode waits for the server's reply, bounded by the read timeout. Codes
            // such as 404 or 500 are returned as text here, not thrown.
            int res = conn.getResponseCode();
            L.d(TAG, "upload " + file.getName() + " response code: " + res);
            return String.valueOf(res);
        } finally {
            conn.disconnect();
        }
    }
}
