/*
 * Encrypts a parameter string with DES in CBC mode and wraps the result as Base64 behind a
 * one-byte header. encryptParam pads the input and calls desEncrypt. When encryption yields null,
 * it returns its input unchanged.
 */
package com.tencent.ads.utility;

import android.util.Base64;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptoUtil {

    public static String encryptParam(String src) {
        // Pads to a multiple of 8 chars with '&': 13 chars get 3, while 16 chars get none because
        // num is 8. src must not be null.
        int num = 8 - src.length() % 8;
        String str = src;
        if (num < 8) {
            for (int i = 0; i < num; i++) {
                str = new StringBuilder(String.valueOf(str)).append("&")
                        .toString();
            }
        }
        byte bytes[] = null;
        try {
            bytes = desEncrypt("DES_KEY_PLACEHOLDER", "12345678", str.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bytes != null) {
            // PKCS5 still adds a full block to the padded input, so 16 bytes encrypt to 24, and
            // byte 1 is put in front. Base64 flag 2 is NO_WRAP, so the output has no line breaks.
            byte head[] = new byte[bytes.length + 1];
            head[0] = 1;
            System.arraycopy(bytes, 0, head, 1, bytes.length);
            src = Base64.encodeToString(head, 2);
        }
        return src;
    }

    /**
     * Returns null if any argument is null or any cipher step throws; errors are only logged.
     * DESKeySpec reads the first 8 key bytes, and the IV must be 8 bytes.
     */
    public static byte[] desEncrypt(String key, String iv, byte[] data) {
        byte[] encryptedData = null;
        if (key == null || iv == null || data == null) {
            return encryptedData;
        }
        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);
            // using DES in CBC mode
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv.getBytes());

            // - - - Encryption Mode
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, paramSpec);
            encryptedData = cipher.doFinal(data);
        } catch (Exception e) {
            SLog.e(e.getMessage());
        }
        return encryptedData;
    }

}
