/*
 * Signs request content in three ways. It makes a lower-case hex MD5 of a string, an RSA signature
 * with SHA-1 or SHA-256 from a Base64 PKCS8 private key, and an MD5 over a parameter map put into
 * canonical form. signParams builds that canonical string and passes it to the one-argument sign.
 * Both sign methods catch every exception and return an empty string instead, so a caller has to
 * check for that empty string to notice a failure.
 */
package com.xy.common.pay.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SignUtils {

    /**
     * MD5 of the string, as lower-case hex.
     */
    public static String sign(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0 to 255, so a byte of -1 prints as
                // "ff" with two digits. Each byte adds two characters, giving 32 for MD5.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * SHA1withRSA (or SHA256withRSA with rsa2) over a PKCS8 Base64 private key, Base64 without
     * wrap; "" when it cannot sign.
     */
    public static String sign(String content, String privateKey, boolean rsa2) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(key);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the signature on one line, with no newline breaks inside a request
            // value.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * MD5 of the parameters sorted by key, joined as key=value&key=value.
     */
    public static String signParams(Map<String, String> params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        // Sorting fixes the order so both sides hash the same string: {b=2, a=1} becomes
        // "a=1&b=2". The sort follows String.compareTo, so upper-case keys come before lower-case
        // ones, and a null value is appended as the text "null".
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(key).append("=").append(params.get(key));
        }
        return sign(builder.toString());
    }
}
