/*
 * Checks a purchase signature in two stages: the Base64 key is decoded and parsed as an RSA X.509
 * public key, then the UTF-8 bytes of the signed data are checked against the Base64-decoded
 * signature. Blank input gives false. A key that can't be parsed throws IOException. A bad
 * signature encoding or a verification error gives false.
 */
package com.torrevan.logic.pay.billing;

import android.text.TextUtils;
import android.util.Base64;

import com.torrevan.baselib.log.LogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a Google Play purchase: its original JSON must carry a SHA1withRSA signature made with
 * the private key matching the Base64 X.509 public key the server gives for the order.
 */
public class SignatureVerifier {

    /**
     * @return true only when the signature verifies. A key that can't be read throws IOException.
     */
    public static boolean verifySignature(String base64PublicKey, String signedData, String signature) throws IOException {
        // If any of the three is null or empty, the method returns false here, before anything is
        // decoded, so missing data never raises an exception.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            LogUtils.e("Purchase verification failed: missing data.");
            return false;
        }
        PublicKey key;
        try {
            byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            // Key errors are rethrown instead of returned as false, so a caller can tell an
            // unusable server key apart from a purchase that fails the check.
            throw new IOException("Invalid key specification: " + e);
        }
        try {
            byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(signatureBytes);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            LogUtils.e("Signature verification failed: " + e);
            return false;
        }
    }
}
