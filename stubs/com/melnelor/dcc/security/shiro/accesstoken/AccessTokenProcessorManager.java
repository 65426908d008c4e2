// 替身：代替无法获取的厂商库 com.melnelor.dcc 中的同名类，只含被调用的成员
package com.melnelor.dcc.security.shiro.accesstoken;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 访问令牌处理器管理，处理器以令牌类型为Bean名称注册
 */
@Component
public class AccessTokenProcessorManager {
    @Autowired
    Map<String, AccessTokenProcessable> processors;

    public AccessTokenProcessable getProcessor(String type) {
        return processors.get(type);
    }
}
