/*
 * Provides AES in CBC mode with PKCS7 padding, with one static helper for each direction. Both
 * take the key bytes from the caller and build the IV from the same constant string, so data
 * encrypted by one is decrypted by the other only when the same key is passed. Any exception is
 * printed, and the method returns null instead of throwing.
 */
package com.syrira.common.network.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    static String key_string = "0000000000000000";
    public static byte[] encrypt(byte[] encrypted, byte[] key) {
        byte[] originalData = null;
        try {
            // The key must be a valid AES length (16, 24 or 32 bytes); otherwise cipher.init fails
            // and the method returns null.
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/pkcs7padding");
            IvParameterSpec iv = new IvParameterSpec(key_string.getBytes());
            cipher.init(1, skeySpec, iv);//参数加密模式
            originalData = cipher.doFinal(encrypted);//加密
        } catch (Exception e) {
            e.printStackTrace();
        }
        return originalData;
    }

    /**
     * 解密
     * @param data 密文
     * @param secret 密钥
     */
    public static byte[] decrypt(byte[] data, byte[] secret){
        byte[] originalData = null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(secret, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/pkcs7padding");
            IvParameterSpec iv = new IvParameterSpec(key_string.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // A wrong key or corrupted data usually fails the padding check here, which also ends
            // in a null return.
            originalData = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return originalData;
    }
}
