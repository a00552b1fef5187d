/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 lowercase hex characters. Both
 * checked exceptions become IllegalStateException, since the Java platform must support both MD5
 * and UTF-8.
 */
package com.caldanor.eea.base.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要, 32 位小写十六进制
 */
public class MD5 {

    public static String GetMD5Code(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null str throws NullPointerException here.
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking turns each signed byte into the range 0 to 255, so it prints as exactly
                // two hex digits; for example, -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
