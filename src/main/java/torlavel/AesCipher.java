/*
 * Encrypts and decrypts with AES through a lazily created singleton that builds one encrypt Cipher
 * and one decrypt Cipher from a key text set in the constructor. Static wrappers turn strings into
 * UTF-8 bytes, run them through those shared ciphers and, where asked, Base64-encode or decode
 * them. Failures are printed and come back as null or "" instead of as exceptions, so callers
 * can't tell failure from empty output.
 */
package torlavel;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    public Cipher encryptCipher;
    public Cipher decryptCipher;
    public SecretKeySpec keySpec;

    /**
     * keyText is static and is overwritten on every construction, and initCiphers reads it from
     * there.
     */
    public static String keyText = "";
    public static AesCipher instance;

    public AesCipher() {
        // The key text is Base64-decoded from a char array, and its US-ASCII bytes become the AES
        // key, so their length must be 16, 24 or 32 or cipher init throws.
        keyText = new String(Base64.decode(String.valueOf(new char[]{
                'U', 'E', 'x', 'B', 'Q', '0', 'V', 'I', 'T', '0', 'x', 'E',
                'R', 'V', 'J', 'f', 'S', '0', 'V', 'Z', 'I', 'Q', '=', '='
        }), Base64.DEFAULT));
        initCiphers();
    }

    /** 单例 */
    public static synchronized AesCipher getInstance() {
        if (instance == null) {
            instance = new AesCipher();
        }
        return instance;
    }

    public final void initCiphers() {
        try {
            byte[] keyBytes = keyText.getBytes(StandardCharsets.US_ASCII);
            keySpec = new SecretKeySpec(keyBytes, "AES");

            // The bare "AES" transformation leaves mode and padding to the provider's defaults, so
            // data encrypted here must be decrypted with the same transformation string.
            encryptCipher = Cipher.getInstance("AES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);

            decryptCipher = Cipher.getInstance("AES");
            // If any step throws, the failing cipher fields stay null, and encrypt or decrypt then
            // fail inside their try blocks and return null.
            decryptCipher.init(Cipher.DECRYPT_MODE, keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 字节数组加密（返回原始字节数组） */
    public byte[] encrypt(byte[] content) {
        byte[] encryptData = null;
        // Null or empty input returns null without touching the cipher.
        if (content != null && content.length > 0) {
            try {
                encryptData = encryptCipher.doFinal(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return encryptData;
    }

    /** 字节数组解密（原始数据） */
    public byte[] decrypt(byte[] content, int offset, int len) {
        byte[] decryptData = null;
        // Only len is checked; a bad offset throws inside doFinal, which is caught, and the method
        // returns null.
        if (content != null && len > 0) {
            try {
                decryptData = decryptCipher.doFinal(content, offset, len);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return decryptData;
    }

    /**
     * 字符串加密并转为Base64
     */
    public static String encryptToBase64(String text) {
        String result = "";
        if (text != null) {
            try {
                byte[] input = text.getBytes(StandardCharsets.UTF_8);
                byte[] encrypted = AesCipher.getInstance().encrypt(input);
                // encryptToBase64("") gets null from encrypt, then encodeToString(null) throws and
                // is caught, so the result is "". Base64.DEFAULT also inserts line breaks,
                // including a trailing newline.
                result = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Base64字符串解密为原文
     */
    public static String decryptFromBase64(String base64Text) {
        String result = "";
        if (base64Text != null) {
            try {
                byte[] encrypted = Base64.decode(base64Text, Base64.DEFAULT);
                byte[] decrypted = AesCipher.getInstance().decrypt(encrypted, 0, encrypted.length);
                // A failed decrypt gives null, new String(null, ...) throws and is caught, and the
                // method returns "".
                result = new String(decrypted, StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns raw cipher bytes without Base64, and null for null, empty or failing input.
     */
    public static byte[] encrypt(String text) {
        byte[] result = null;
        if (text != null) {
            try {
                byte[] input = text.getBytes(StandardCharsets.UTF_8);
                result = AesCipher.getInstance().encrypt(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns "" both on failure and for an empty plaintext, so the two can't be told apart.
     */
    public static String decrypt(byte[] raw) {
        String result = "";
        if (raw != null) {
            try {
                byte[] decrypted = AesCipher.getInstance().decrypt(raw, 0, raw.length);
                result = new String(decrypted, StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
