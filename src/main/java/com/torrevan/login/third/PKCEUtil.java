/*
 * Generates a PKCE pair: a random code verifier and the code challenge derived from it.
 * generatePKCE draws the verifier, hashes it with SHA-256, encodes the digest as unpadded
 * base64url, and returns both values in a PKCE holder; main just prints one pair.
 */
package com.torrevan.login.third;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class PKCEUtil {

    /**
     * Runs generatePKCE once and prints both values, so the generator can be tried by hand.
     */
    public static void main(String[] args) {
        PKCE pkce = generatePKCE();
        System.out.println("Code Verifier: " + pkce.getCodeVerifier());
        System.out.println("Code Challenge: " + pkce.getCodeChallenge());
    }

    public static PKCE generatePKCE() {
        // 128 characters drawn only from letters and digits, so the verifier needs no escaping
        // when it is sent as a URL or form parameter.
        String codeVerifier = generateRandomString(128);
        String codeChallenge = generateCodeChallenge(codeVerifier);
        return new PKCE(codeVerifier, codeChallenge);
    }

    private static String generateRandomString(int length) {
        String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        // A new SecureRandom per call; nextInt(62) picks each index uniformly from 0 to 61.
        SecureRandom random = new SecureRandom();
        StringBuilder randomString = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int index = random.nextInt(characters.length());
            randomString.append(characters.charAt(index));
        }
        return randomString.toString();
    }

    private static String generateCodeChallenge(String codeVerifier) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The digest is 32 bytes; unpadded base64 turns that into 43 characters (256 bits at 6
            // bits per character, rounded up).
            byte[] hash = digest.digest(codeVerifier.getBytes(StandardCharsets.UTF_8));
            return base64UrlEncode(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Error generating code challenge", e);
        }
    }

    private static String base64UrlEncode(byte[] input) {
        // The two replaces map Android's standard alphabet to the URL-safe one; NO_WRAP keeps line
        // breaks out and NO_PADDING drops the trailing '='.
        return Base64.encodeToString(input, Base64.NO_WRAP | Base64.NO_PADDING)
                .replace('+', '-')
                .replace('/', '_');
    }


    /**
     * Holds one verifier/challenge pair; both fields are final, so the pair cannot drift apart
     * once built.
     */
    public static class PKCE {
        private final String codeVerifier;
        private final String codeChallenge;

        public PKCE(String codeVerifier, String codeChallenge) {
            this.codeVerifier = codeVerifier;
            this.codeChallenge = codeChallenge;
        }

        public String getCodeVerifier() {
            return codeVerifier;
        }

        public String getCodeChallenge() {
            return codeChallenge;
        }
    }
}
