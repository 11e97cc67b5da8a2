/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters, taking
 * the input bytes in the platform default charset; if MD5 were unavailable the result would be an
 * empty string.
 */
package com.zk.intelligentlock.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils1 {
    public static String md5Password(String password) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            MessageDigest instance = MessageDigest.getInstance("md5");//获取指定算法的MessageDigest对象
            byte[] digest = instance.digest(password.getBytes());//获取该对象字节数组,此时为128位二进制数据
            // Each byte widens to a sign-extended int, so byte -1 stays -1 until the mask makes it
            // 255, printed as ff.
            for (int i : digest) {
                int d = i & 0xff;//将获取的到的d做与运算，目的是获取低八位有效数据
                String hexString = Integer.toHexString(d);//转化为16进制
                if (hexString.length() == 1) {
                    stringBuffer.append("0");//不足两位要补0
                }
                stringBuffer.append(hexString);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }
}
