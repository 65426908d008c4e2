/*
 * Hashes and checks passwords with Spring Security's MessageDigestPasswordEncoder. Each hash is
 * tagged with a {algorithm} prefix taken from the dasc.pwd.algorithm setting, so matches can later
 * pick the algorithm from the stored text alone.
 */
package com.melnelor.dasc.util;

import com.melnelor.dasc.config.api.ConfigSvc;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.password.MessageDigestPasswordEncoder;
import org.springframework.stereotype.Component;

/**
 * 密码工具，按系统策略（配置项dasc.pwd.algorithm）的算法加随机盐加密密码，密文形如{MD5}{盐}摘要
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
        // The end > 0 test covers a missing '}' (indexOf gives -1). For example, "{SHA-256}abc"
        // gives "SHA-256" and "abc" gives "AES".
        return pwd.startsWith("{") && end > 0 ? pwd.substring(1, end) : "AES";
    }

    public String encryptByStrategy(String plainPwd) {
        String algorithm = configSvc.getStringValueByFullMark("dasc.pwd.algorithm");
        // The encoder adds its own random {salt} in front of the digest, so the result reads
        // {alg}{salt}digest and differs on every call.
        return "{" + algorithm + "}" + new MessageDigestPasswordEncoder(algorithm).encode(plainPwd);
    }

    public String md5(String plainPwd) {
        return new MessageDigestPasswordEncoder("MD5").encode(plainPwd);
    }

    /**
     * 明文是否与带{算法}前缀的密文相符，没有盐的旧密文同样可比
     */
    public boolean matches(String plainPwd, String pwd) {
        String algorithm = getPwdAlgorithm(pwd);
        // Adding 2 skips both braces of the prefix, leaving {salt}digest or a bare unsalted digest
        // for the encoder. Text read as AES never matches.
        return !"AES".equals(algorithm) && new MessageDigestPasswordEncoder(algorithm).matches(plainPwd, pwd.substring(algorithm.length() + 2));
    }
}
