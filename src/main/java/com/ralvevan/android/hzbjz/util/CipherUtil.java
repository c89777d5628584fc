package com.ralvevan.android.hzbjz.util;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES/ECB/PKCS5Padding with an 8-character key; the cipher text is Base64 (NO_WRAP) of the UTF-8
 * text. decode(key, encode(key, text)) gives text back.
 */
public final class CipherUtil {
    private static final String TAG = "CipherUtil";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    private CipherUtil() {
    }

    /**
     * @return the Base64 cipher text, "" on failure (e.g. a key shorter than 8 bytes)
     */
    public static String encode(String key, String text) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException | RuntimeException e) {
            Log.e(TAG, "encode failed", e);
            return "";
        }
    }

    /**
     * @return the plain text, "" when the text is not valid cipher text for this key
     */
    public static String decode(String key, String text) {
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            Log.e(TAG, "decode failed", e);
            return "";
        }
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(keyBytes, 0, 8, "DES"));
        return cipher;
    }
}
