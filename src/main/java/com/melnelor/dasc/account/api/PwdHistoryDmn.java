package com.melnelor.dasc.account.api;

import com.melnelor.dasc.account.impl.jpa.PwdHistoryEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * 密码历史领域
 */
public interface PwdHistoryDmn extends JpaRepository<PwdHistoryEntity, String> {
    /**
     * 用户的密码历史
     * 
     * @param userGuid
     * @return
     */
    List<PwdHistoryEntity> findByUserGuid(String userGuid);
}
