/*
 * Decrypts Base64 configuration values with RC2 in ECB mode and PKCS5 padding, using a key built
 * from a fixed constant, and returns UTF-8 plaintext.
 */
package com.mellerex.khala.common.utils.crypt;

import java.nio.charset.Charset;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.mellerex.khala.common.exception.KhalaException;

/**
 * @ClassName: RC2Cryption
 * @Description: 配置值解密：RC2/ECB/PKCS5Padding，密钥为 KEY 的 UTF-8 字节，密文为 Base64
 */
public class RC2Cryption {

    private static final String KEY = "mellerex.khala";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String decrypt(String base64) {
        try {
            // A new Cipher is made on each call because Cipher instances hold state and cannot be
            // shared between threads.
            Cipher cipher = Cipher.getInstance("RC2/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF8), "RC2"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), UTF8);
        } catch (Exception e) {
            // Bad Base64, a wrong key or broken padding all end here as a KhalaException with code
            // 1002, with the cause kept.
            throw new KhalaException("1002", "decrypt failed: " + e.getMessage(), e);
        }
    }
}
