/*
 * One static function that joins phone number and password and returns their MD5 as 32 lowercase
 * hex characters.
 */
package com.jalvinor.app.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Password hashing for login.
 */
public class EncodeUtil {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Lowercase hex MD5 of the UTF-8 bytes of mobile followed by password.
     */
    public static String encodePasswordToMD5(String mobile, String password) {
        // Null parts count as empty, so mobile 138 with a null password hashes the text 138.
        String text = (mobile == null ? "" : mobile) + (password == null ? "" : password);
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder ret = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte yields two digits, high nibble first; masking after the shift keeps a
                // negative byte such as 0xAB printing a then b.
                ret.append(HEX_DIGITS[(b >> 4) & 0x0f]);
                ret.append(HEX_DIGITS[b & 0x0f]);
            }
            return ret.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only satisfies the checked exception.
            throw new IllegalStateException(e);
        }
    }
}
