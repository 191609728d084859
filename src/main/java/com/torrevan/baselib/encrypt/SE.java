/*
 * Wraps AES encryption and decryption with one cached SE per MODETYPE, built on first use by
 * getInstance. init turns one of two Base64-decoded constant strings into the key bytes.
 * CENTERMODE uses centerkey, and NONE and LOCALMODE share key. The static DO_ helpers add UTF-8
 * conversion and, optionally, Base64 encoding around encrypt and decrypt. Failures are printed,
 * not thrown, and come back as null or as an empty string.
 */
package com.torrevan.baselib.encrypt;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SE {
    /**
     * Decoded once at class load; init uses the ASCII bytes of the decoded text as the AES key, so
     * the key length is the decoded text's length.
     */
    private static final String key = new String(Base64.decode(String.valueOf(new char[]{'V', 'H', 'Z', 'M', 'b', '2', 'N', 'h', 'b', 'E', 't', 'l', 'e', 'T', 'I', 'w', 'M', 'j', 'Z', 'B', 'Y', 'g', '=', '='}), 0));
    private static final String centerkey = new String(Base64.decode(String.valueOf(new char[]{'V', 'H', 'Z', 'D', 'Z', 'W', '5', '0', 'Z', 'X', 'J', 'L', 'Z', 'X', 'k', 'y', 'N', 'l', 'h', '5', 'e', 'g', '=', '='}), 0));
    /**
     * One SE per mode; filled lazily by getInstance, and entries are never removed.
     */
    private static final HashMap<MODETYPE, SE> map = new HashMap<>();
    /**
     * Overwritten on every getInstance call, so it holds whichever instance was returned last, not
     * one per mode.
     */
    private static SE instance = null;
    private Cipher encrypt;
    private Cipher decrypt;
    private SecretKeySpec skeySpec;

    public enum MODETYPE {
        NONE, LOCALMODE, CENTERMODE
    }

    private SE(MODETYPE mode) {
        init(mode);
    }

    /**
     * Synchronized so that two threads asking for the same mode at once share one SE rather than
     * each building and storing their own.
     */
    public static synchronized SE getInstance(MODETYPE mode) {
        instance = map.get(mode);
        if (instance == null) {
            instance = new SE(mode);
            map.put(mode, instance);
        }
        return instance;
    }

    /**
     * 初始化
     */
    private void init(MODETYPE mode) {
        // Starts from key and switches to centerkey only for CENTERMODE, so NONE behaves the same
        // as LOCALMODE.
        try {
            byte[] tcbytes = key.getBytes(StandardCharsets.US_ASCII);
            if (mode == MODETYPE.CENTERMODE) {
                tcbytes = centerkey.getBytes(
                        StandardCharsets.US_ASCII);
            }
            skeySpec = new SecretKeySpec(tcbytes, "AES");
            encrypt = Cipher.getInstance("AES");
            decrypt = Cipher.getInstance("AES");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加密
     */
    public byte[] encrypt(byte[] content) {
        // Locks on this instance's own cipher because one Cipher object is shared by every caller
        // of this mode. Re-running init before each doFinal resets the cipher, whatever a previous
        // call left behind.
        synchronized (encrypt) {
            if (content == null || content.length <= 0) {
                return null;
            }

            byte[] bytes = null;
            try {
                encrypt.init(Cipher.ENCRYPT_MODE, skeySpec);
                bytes = encrypt.doFinal(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bytes;
        }
    }


    /**
     * Only length is checked; offset and length must lie inside content, or doFinal throws and
     * null is returned.
     */
    public byte[] decrypt(byte[] content, int offset, int length) {
        synchronized (decrypt) {
            if (content == null || length <= 0) {
                return null;
            }
            byte[] bytes = null;
            try {
                decrypt.init(Cipher.DECRYPT_MODE, skeySpec);
                bytes = decrypt.doFinal(content, offset, length);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bytes;
        }
    }

    /**
     * Returns raw ciphertext, or null for empty input or any failure.
     */
    public static byte[] DO_ENCRYPT(MODETYPE mode, String encryptBody){
        if(TextUtils.isEmpty(encryptBody)){
            return null;
        }
        byte[] contentBytes = null;
        try {
            contentBytes = encryptBody.getBytes(StandardCharsets.UTF_8);
            SE se = SE.getInstance(mode);
            return se.encrypt(contentBytes);
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64.DEFAULT inserts line breaks into long output and ends it with a newline, so the
     * decoding side must accept that format; DO_DECRYPT_BASE64 decodes with the same flag.
     */
    public static String DO_ENCRYPT_BASE64(MODETYPE mode, String encryptBody) {
        if(TextUtils.isEmpty(encryptBody)){
            return "";
        }
        byte[] contentBytes = null;
        try {
            contentBytes = encryptBody.getBytes(StandardCharsets.UTF_8);
            SE se = SE.getInstance(mode);
            byte[] encryptBytes = se.encrypt(contentBytes);
            return Base64.encodeToString(encryptBytes, Base64.DEFAULT);
        } catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * When decrypt fails it returns null, so bytes.length throws; the catch turns that into the
     * empty-string result, the same as for empty input.
     */
    public static String DO_DECRYPT(MODETYPE mode, byte[] contentBytes){
        if (contentBytes != null && contentBytes.length > 0) {
            try {
                SE se = SE.getInstance(mode);
                byte[] bytes = se.decrypt(contentBytes, 0, contentBytes.length);
                if (bytes.length > 0) {
                    return new String(bytes, StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Malformed Base64 or a failed decrypt both end in an exception that is caught here, so
     * callers only ever see an empty string for bad input.
     */
    public static String DO_DECRYPT_BASE64(MODETYPE mode, String decryptBody){
        if(TextUtils.isEmpty(decryptBody)){
            return "";
        }
        byte[] contentBytes = null;
        try {
            contentBytes = Base64.decode(decryptBody, Base64.DEFAULT);
            SE se = SE.getInstance(mode);
            byte[] bytes = se.decrypt(contentBytes, 0, contentBytes.length);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }
}
