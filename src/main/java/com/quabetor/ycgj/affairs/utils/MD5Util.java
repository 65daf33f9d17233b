package com.quabetor.ycgj.affairs.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5
 */
public class MD5Util {

    private static final char[] HEX_UP = "0123456789ABCDEF".toCharArray();

    /**
     * 大写的32位MD5
     *
     * @param text UTF-8 text to digest
     * @return the digest as 32 upper-case hex digits
     */
    public static String md5Up(String text) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(text.getBytes(StandardCharsets.UTF_8));
            // 16 digest bytes give 32 hex characters.
            char[] hex = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // High nibble first. & 0x0F drops the sign bits that >> copies in, so byte 0xA5
                // (-91) gives 'A' and then '5'.
                hex[i * 2] = HEX_UP[(digest[i] >> 4) & 0x0F];
                hex[i * 2 + 1] = HEX_UP[digest[i] & 0x0F];
            }
            return new String(hex);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has MD5, so this is not reached.
            throw new IllegalStateException(e);
        }
    }
}
