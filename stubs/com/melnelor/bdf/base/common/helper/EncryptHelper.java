// 替身：代替无法获取的厂商库 com.melnelor.bdf 中的同名类，只含被调用的成员
package com.melnelor.bdf.base.common.helper;

import com.melnelor.bdf.framework.core.config.GlobalConfig;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密，密钥为配置项bdf.encrypt.key（16个字符），密文为Base64文本
 */
public class EncryptHelper {
    public static String encrypt(String plainText) {
        return Base64.getEncoder().encodeToString(doFinal(Cipher.ENCRYPT_MODE, plainText.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String cipherText) {
        return new String(doFinal(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
    }

    private static byte[] doFinal(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(GlobalConfig.get("bdf.encrypt.key").getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException("AES加解密失败", e);
        }
    }
}
