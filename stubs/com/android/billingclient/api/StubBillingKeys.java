/*
 * Stand-in, not the Play Billing library: the one RSA key pair with which the billing stand-ins
 * (Google Play Billing and Huawei IAP in stubs/) sign the purchases they hand out, and with which
 * the stand-in server checks them. Plain Java (java.security), so a JVM without Android can use it.
 * Google purchases are signed SHA1withRSA (what BillingManger's check uses), Huawei purchase data
 * SHA256withRSA; signatures are Base64. A purchase token is the signature (URL-safe Base64, no
 * padding) of "productId|obfuscatedAccountId or developerPayload|purchaseTime", so the server can
 * tell a token the store stand-in issued.
 */
package com.android.billingclient.api;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public final class StubBillingKeys {

    public static final String GOOGLE_ALGORITHM = "SHA1withRSA";
    public static final String HUAWEI_ALGORITHM = "SHA256withRSA";

    /** RSA public key, X.509, Base64: the value the server hands out as the product's publicKey. */
    public static final String PUBLIC_KEY_BASE64 =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCdscznTtXeCO6TYOUNi7/o+QFFBtb75j2mTKSO"
            + "12LTgB5H12L8daYmxvrR759fYM5pHZjurk2udpimyhUOAVG014zFJihGdLD/Ky5pRbZTHQ02TX6k"
            + "v537tDrv6BdrqYka4YDTPCGd/Bqx2/WVKBIS5Hb3xDf1tLrYGX5nNcuVWwIDAQAB";

    /** RSA private key, PKCS#8, Base64. */
    private static final String PRIVATE_KEY_BASE64 =
            "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAJ2xzOdO1d4I7pNg5Q2Lv+j5AUUG"
            + "1vvmPaZMpI7XYtOAHkfXYvx1pibG+tHvn19gzmkdmO6uTa52mKbKFQ4BUbTXjMUmKEZ0sP8rLmlF"
            + "tlMdDTZNfqS/nfu0Ou/oF2upiRrhgNM8IZ38GrHb9ZUoEhLkdvfEN/W0utgZfmc1y5VbAgMBAAEC"
            + "gYA5NB3FzLHFJQ1SVgRRCSBZJTbCMOx8nTVA5a2OCXDWkzOo0Oed+BmJGIY08I0qHqZRuERZVM5m"
            + "GqxeWJERrwXRlFM24ipJ+rXAVHzYCCMihEr5DdFGwewujySygXRxLSe/TLl0+pCIzXAlDKY/4TEW"
            + "at6+I1NcuHA7Cth4ud0FjQJBAPowFIy1EHzpL4YIv7yoE2wWBCbgfhS1CbkIwh7lioSskhJnGQQm"
            + "CZlOAfLkSbXQpzT8mAQkni/8rX7s4X2tr80CQQChW6SgWcTn/eDW6TFUQcX+g3nhddKu/eUod/Hs"
            + "YBs4wxhFFf53x4LP+BVgerSI4q4WrfshcUSOxia8tYwBGKHHAkEAyy3W0nqNPFQHgzuBsw1wUHwE"
            + "vSndWqW3kqx5MaxKdPrM2eMeXs8hRn4ieQZKkjw0PoTQU7UFPoVexNBNQ8qVFQJAZFUmvap0HMkp"
            + "eJjR2pF3evXn4ICx+6vWRV6n6JIt+xKc0cCGVZaSSZz6Nd62yXMiSunuAPJ8bcbaqXa90qStWwJB"
            + "AJ1RBx/y5skW/VAVJ4vbl2hXzvjzSO9qEhZbeeEmGp1nLkv3O7RoXfQ0j4lbr1Agu/cPo7RvN5tT"
            + "0Tsv6KHXWko=";

    private StubBillingKeys() {
    }

    /** Signs data (UTF-8) with the private key; returns the signature in Base64. */
    public static String sign(String data, String algorithm) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY_BASE64)));
            Signature signer = Signature.getInstance(algorithm);
            signer.initSign(key);
            signer.update(data.getBytes("UTF-8"));
            return Base64.getEncoder().encodeToString(signer.sign());
        } catch (Exception e) {
            throw new IllegalStateException("stub billing signature failed", e);
        }
    }

    /** What a purchase token signs. */
    public static String tokenData(String productId, String orderRef, Object purchaseTime) {
        return productId + "|" + orderRef + "|" + purchaseTime;
    }

    /** The purchase token: the signature of tokenData in URL-safe Base64 without padding. */
    public static String token(String productId, String orderRef, long purchaseTime, String algorithm) {
        return sign(tokenData(productId, orderRef, purchaseTime), algorithm).replace('+', '-').replace('/', '_').replace("=", "");
    }

    /** True when signatureBase64 (either Base64 alphabet) is this key pair's signature of data (UTF-8). */
    public static boolean verify(String data, String signatureBase64, String algorithm) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY_BASE64)));
            Signature verifier = Signature.getInstance(algorithm);
            verifier.initVerify(key);
            verifier.update(data.getBytes("UTF-8"));
            return verifier.verify(Base64.getDecoder().decode(signatureBase64.replace('-', '+').replace('_', '/')));
        } catch (Exception e) {
            return false;
        }
    }
}
