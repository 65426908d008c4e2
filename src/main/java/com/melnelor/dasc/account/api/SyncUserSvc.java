package com.melnelor.dasc.account.api;

/**
 * 用户同步接口
 */
public interface SyncUserSvc {
}
