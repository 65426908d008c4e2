package com.melnelor.dasc.util;

import com.melnelor.dasc.config.api.ConfigSvc;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 密码工具，按系统策略（配置项dasc.pwd.algorithm）的算法加密密码，密文形如{MD5}摘要
 */
@Component
public class PwdUtil {
    @Autowired
    ConfigSvc configSvc;

    /**
     * 获取密码的算法，没有{算法}前缀的为AES加密的旧密码
     */
    public String getPwdAlgorithm(String pwd) {
        int end = pwd.indexOf('}');
        return pwd.startsWith("{") && end > 0 ? pwd.substring(1, end) : "AES";
    }

    public String encryptByStrategy(String plainPwd) {
        String algorithm = configSvc.getStringValueByFullMark("dasc.pwd.algorithm");
        return "{" + algorithm + "}" + digest(algorithm, plainPwd);
    }

    public String md5(String plainPwd) {
        return digest("MD5", plainPwd);
    }

    private static String digest(String algorithm, String plainPwd) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(plainPwd.getBytes(StandardCharsets.UTF_8));
            return String.format("%0" + bytes.length * 2 + "x", new BigInteger(1, bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("不支持的密码算法：" + algorithm, e);
        }
    }
}
