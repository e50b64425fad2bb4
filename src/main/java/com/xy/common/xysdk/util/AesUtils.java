package com.xy.common.xysdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding of the server's o field. The key and the IV are the UTF-8 bytes of the
 * given key and of the timestamp t, zero-padded or cut to 16 bytes; the cipher text is Base64.
 */
public class AesUtils {

    private static Cipher cipher(int mode, String key, String t) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(bytes16(key), "AES"), new IvParameterSpec(bytes16(t)));
        return cipher;
    }

    private static byte[] bytes16(String value) {
        return Arrays.copyOf(value.getBytes(StandardCharsets.UTF_8), 16);
    }

    public static String encrypt(String content, String key, String t) throws Exception {
        byte[] data = cipher(Cipher.ENCRYPT_MODE, key, t).doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decrypt(String content, String key, String t) throws Exception {
        byte[] data = cipher(Cipher.DECRYPT_MODE, key, t).doFinal(Base64.decode(content, Base64.NO_WRAP));
        return new String(data, StandardCharsets.UTF_8);
    }
}
