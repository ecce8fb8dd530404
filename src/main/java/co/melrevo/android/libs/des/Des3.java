/*
 * Encrypts and decrypts text with Triple DES in CBC mode, using the key and IV constants, and
 * exchanges the ciphertext as Base64. The cipher uses NoPadding, so encode pads the UTF-8 bytes
 * with zeros to a multiple of 8 and decode strips trailing zeros. Because of this, trailing NUL
 * characters in the plaintext do not survive a round trip.
 */
package co.melrevo.android.libs.des;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES 加解密：请求参数 v 与服务器返回的内容都是 Base64 文本
 */
public class Des3 {

    private final static String SECRET_KEY = "melrevo.aixue.prps.2015!";
    private final static String IV = "01234567";
    private final static String ALGORITHM = "DESede/CBC/NoPadding";
    private final static Charset ENCODING = Charset.forName("UTF-8");

    /**
     * A new Cipher is built on every call. DESedeKeySpec takes the first 24 key bytes, and the IV
     * must be exactly 8 bytes.
     */
    private static Cipher getCipher(int mode) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("desede");
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(mode, factory.generateSecret(new DESedeKeySpec(SECRET_KEY.getBytes(ENCODING))),
                new IvParameterSpec(IV.getBytes(ENCODING)));
        return cipher;
    }

    /**
     * 加密：明文补零到 8 字节的整数倍
     */
    public static String encode(String plainText) throws Exception {
        byte[] data = plainText.getBytes(ENCODING);
        // Example: 13 bytes give (13 + 7) / 8 * 8 = 16, so three zero bytes are appended. 16 bytes
        // stay at 16.
        byte[] padded = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
        return Base64.getEncoder().encodeToString(getCipher(Cipher.ENCRYPT_MODE).doFinal(padded));
    }

    /**
     * 解密：去掉末尾补的零
     */
    public static String decode(String encryptText) throws Exception {
        // The MIME decoder ignores line breaks in the Base64 text. If the decoded length is not a
        // multiple of 8, doFinal throws.
        byte[] data = getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(encryptText));
        int length = data.length;
        // Removes every trailing zero byte, whether it was padding or not, before the UTF-8 string
        // is built.
        while (length > 0 && data[length - 1] == 0) {
            length--;
        }
        return new String(data, 0, length, ENCODING);
    }
}
