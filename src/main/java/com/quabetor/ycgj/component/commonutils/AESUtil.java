package com.quabetor.ycgj.component.commonutils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a 16-byte key, Base64 without line breaks.
 */
public class AESUtil {

    private static final String TAG = "AESUtil";

    /**
     * Encrypts content with key; returns "" when the key is unusable.
     */
    public static String encode(String content, String key) {
        try {
            // The key's UTF-8 bytes must number 16, 24 or 32. Any other length fails init, and the
            // method returns "".
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null key or content, is logged and gives "".
            LogUtil.i(TAG, ",encode: " + e);
            return "";
        }
    }
}
