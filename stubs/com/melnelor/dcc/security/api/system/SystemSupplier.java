// 替身：代替无法获取的厂商库 com.melnelor.dcc 中的同名接口
package com.melnelor.dcc.security.api.system;

/**
 * 安全框架向系统获取配置及许可状态的接口
 */
public interface SystemSupplier {
    Boolean getConfigBooleanValueByFullMark(String fullMark);

    Integer getConfigIntegerValueByFullMark(String fullMark);

    String getConfigStringValueByFullMark(String fullMark);

    Boolean isLicenseExpired();
}
