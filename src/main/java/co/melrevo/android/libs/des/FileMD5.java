/*
 * Computes the MD5 digest of a file's contents and returns it as a 32-character lowercase hex
 * string. getMD5 streams the file through a MessageDigest in 2048-byte chunks, then hands the
 * 16-byte digest to byteToHexString, which maps each half-byte through the hexdigits table. Any
 * failure while opening or reading yields null rather than an exception.
 */
package co.melrevo.android.libs.des;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class FileMD5 {

    static char[] hexdigits = {    
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'                      
    };

    public static String getMD5(File file) {
        MessageDigest digest = null;    
        FileInputStream in = null;    
        byte buffer[] = new byte[2048];    
        int len = 0;  
        String result;
        try {    
            digest = MessageDigest.getInstance("MD5");    
            in = new FileInputStream(file);    
            // read returns how many bytes it actually filled, so only the first len bytes go into
            // the digest; -1 marks end of file.
            while ( (len = in.read(buffer)) != -1) {    
                digest.update(buffer, 0, len);    
            }    
            byte[] bytes = digest.digest();  
            result = byteToHexString(bytes);
        } catch (Exception ex) {    
            ex.printStackTrace();    
            // A missing file, a read error or an unavailable algorithm all end here with null.
            return null;    
        } finally {    
            try {    
                // the stream is still null when opening the file failed
                if (in != null) {
                    in.close();    
                }
            } catch (IOException ex) {    
                ex.printStackTrace();    
            }    
        }  
        return result;    
    }    

    private static String byteToHexString(byte[] d) {
        char str[] = new char[16 * 2];                  
        int k = 0;                        
        // The fixed count of 16 is the MD5 digest length, and each byte yields two characters.
        for (int i = 0; i < 16; i++) {          
            byte byte0 = d[i];                       
            // For byte 0xAB (-85), the value is sign-extended before >>>, but & 0xf keeps only
            // bits 4–7, giving index 10 ('a'); the next line keeps bits 0–3, giving index 11
            // ('b').
            str[k++] = hexdigits[byte0 >>> 4 & 0xf];            
            str[k++] = hexdigits[byte0 & 0xf];                      
        }
        return new String(str);
    }
}
