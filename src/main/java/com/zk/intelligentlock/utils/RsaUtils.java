/*
 * Encrypts bytes with an RSA public key embedded as a Base64 X.509 SubjectPublicKeyInfo string,
 * using ECB mode with PKCS#1 v1.5 padding. Both methods rebuild the key and Cipher on every call,
 * so they hold no shared mutable state. The padding limits each input to the key's modulus length
 * in bytes minus 11, and larger data makes doFinal throw.
 */
package com.zk.intelligentlock.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
    public static final String RSA = "RSA";
    public static final String ECB_PKCS1_PADDING =
            "RSA/ECB/PKCS1Padding";
    private static String key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC2dX3/YTO+aSJhWi/G1uUxcPorlBbBnSd2fm5LmPfzmKAB/bGfhGRvrzS6+rrnS6qQx/jy0N0qv8BiA5gKItXPoTp4y86e0LT+/yWHx/HJRNnPJgBuYYQErCRmlAG2qDWGAYYQHQ2cGAr4ts0rYe1lAQEeggIGdbtcBpT3buUThQIDAQAB";

    // 公钥加密
    public static byte[] encryptByPublicKey(byte[] data)
            throws Exception {
        byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }

    // 公钥加密后做两次Base64编码
    public static String PublicKey(byte[] data) throws Exception {
        byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] c = cipher.doFinal(data);
        // The ciphertext is Base64-encoded to bytes and those bytes are Base64-encoded again;
        // Base64.DEFAULT inserts line breaks, so the inner line feeds are themselves encoded and
        // the returned string also ends with a newline.
        byte[] hex = Base64.encode(c, Base64.DEFAULT);
        String string = Base64.encodeToString(hex, Base64.DEFAULT);
        return string;
    }
}
