// 替身：代替无法获取的厂商库 com.melnelor.dcc 中的同名接口，只含被调用的成员
package com.melnelor.dcc.security.shiro.accesstoken;

/**
 * 访问令牌处理器
 */
public interface AccessTokenProcessable {
    String createTokenString(String userIdentity);
}
