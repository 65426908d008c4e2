package com.melnelor.dasc.extended.api;

/**
 * 扩展信息领域
 */
public interface ExtendedInfoDmn {
}
