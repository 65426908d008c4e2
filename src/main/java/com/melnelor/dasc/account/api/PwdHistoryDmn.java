package com.melnelor.dasc.account.api;

import com.melnelor.dasc.account.impl.jpa.PwdHistoryEntity;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * 密码历史领域
 */
public interface PwdHistoryDmn extends JpaRepository<PwdHistoryEntity, String> {
    /**
     * 用户的密码历史中是否有该密码
     * 
     * @param userGuid
     * @param pwd
     * @return
     */
    boolean existsByUserGuidAndPwd(String userGuid, String pwd);
}
