/*
 * Hashes a byte array with MD5 and renders the 16-byte result as text.
 */
package com.alvatro.business.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest used for passwords and request signatures: MD5, as 32 lowercase hex digits.
 */
public class CryptoUtil {

    public static String encrypt(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte gives two digits, high nibble first; & 0xF drops the sign, so byte -1
                // (0xFF) gives "ff".
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is wrapped so callers need no try block; every Java platform
            // must provide MD5.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Same transform as encrypt, so a password set through recovery matches later logins.
     */
    public static String encode(byte[] data) {
        return encrypt(data);
    }
}
