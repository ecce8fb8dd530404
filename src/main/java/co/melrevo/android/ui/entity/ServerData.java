/*
 * Holds one server reply after decryption: an integer status code and the data payload kept as raw
 * JSON text for later parsing.
 */
package co.melrevo.android.ui.entity;

/**
 * 服务器返回的数据（Des3 解密后的 JSON）：code 状态码，data 数据（JSON 文本）
 */
public class ServerData {

    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
