// 替身：代替无法获取的厂商库 com.melnelor.bdf 中的同名类，只含被调用的成员
package com.melnelor.bdf.framework.core.config;

import com.melnelor.bdf.framework.core.helper.SpringBeanHelper;

import org.springframework.core.env.Environment;

/**
 * 全局配置，从Spring环境中读取配置项
 */
public class GlobalConfig {
    public static String get(String key) {
        return SpringBeanHelper.getBean(Environment.class).getProperty(key);
    }
}
