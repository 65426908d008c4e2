package com.melnelor.dasc.config.api;

/**
 * 配置接口
 */
public interface ConfigSvc {
    /**
     * 根据配置项的完整标识获取布尔值
     * 
     * @param fullMark
     * @return 配置值，没有该配置时为null
     */
    Boolean getBooleanValueByFullMark(String fullMark);

    /**
     * 根据配置项的完整标识获取整数值
     * 
     * @param fullMark
     * @return 配置值，没有该配置时为null
     */
    Integer getIntegerValueByFullMark(String fullMark);

    /**
     * 根据配置项的完整标识获取字符串值
     * 
     * @param fullMark
     * @return 配置值，没有该配置时为null
     */
    String getStringValueByFullMark(String fullMark);
}
