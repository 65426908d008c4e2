// 替身：代替无法获取的厂商库 com.melnelor.bdf 中的同名类，只含被调用的成员
package com.melnelor.bdf.base.common.exception;

import java.text.MessageFormat;

/**
 * 业务异常，消息按MessageFormat格式化
 */
public class BusinessException extends RuntimeException {
    public BusinessException(String pattern, Object... args) {
        super(MessageFormat.format(pattern, args));
    }
}
