// 替身：代替无法获取的厂商库 com.melnelor.dcc 中的JWT令牌处理器
package com.melnelor.dcc.security.shiro.accesstoken;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.melnelor.bdf.framework.core.config.GlobalConfig;

import java.util.Date;

import org.springframework.stereotype.Component;

/**
 * JWT类型的令牌处理器，以配置项dcc.security.jwt.secret做HMAC256签名
 */
@Component("JWT")
public class JwtAccessTokenProcessor implements AccessTokenProcessable {
    @Override
    public String createTokenString(String userIdentity) {
        return JWT.create().withSubject(userIdentity).withIssuedAt(new Date())
                .sign(Algorithm.HMAC256(GlobalConfig.get("dcc.security.jwt.secret")));
    }
}
