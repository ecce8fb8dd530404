/*
 * Derives a device identifier by joining the ANDROID_ID setting with several Build fields and
 * returning the MD5 digest of that text as 32 lower-case hex characters.
 */
package com.fendalin.aixue.prps.app.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 设备唯一标识：ANDROID_ID 与设备信息组合后取 MD5
 */
public class GetDeviceId {

    private Context mContext;

    public GetDeviceId(Context context) {
        mContext = context;
    }

    public String getCombinedId() {
        String androidId = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // If ANDROID_ID is null, string concatenation inserts "null", so a hash is still produced.
        String pseudoId = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return md5(androidId + pseudoId);
    }

    private static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            byte[] bytes = md.digest(text.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking makes the byte unsigned. Values below 16 get a leading zero, so 0x0a
                // becomes "0a", not "a", which keeps two digits per byte.
                int v = b & 0xff;
                if (v < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
