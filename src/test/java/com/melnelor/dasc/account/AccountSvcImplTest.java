/*
 * Spring Boot integration tests for PwdUtil's prefix parsing and for AccountSvc.changePwd against
 * the configured database. User and history rows are inserted with JdbcTemplate.
 */
package com.melnelor.dasc.account;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.account.api.AccountSvc;
import com.melnelor.dasc.util.PwdUtil;
import com.melnelor.dcc.security.api.account.PwdChangeDTO;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.DigestUtils;

@SpringBootTest
class AccountSvcImplTest {
    @Autowired
    AccountSvc accountSvc;
    @Autowired
    PwdUtil pwdUtil;
    @Autowired
    JdbcTemplate jdbc;

    /**
     * Both sign passwords are fixed and equal, so only the login pair decides whether the
     * confirmation check fails.
     */
    static PwdChangeDTO change(String userGuid, String loginPwd, String confirmLoginPwd) {
        PwdChangeDTO dto = new PwdChangeDTO();
        dto.setUserGuid(userGuid);
        dto.setNewLoginPwd(loginPwd);
        dto.setConfirmLoginPwd(confirmLoginPwd);
        dto.setNewSignPwd("sign1");
        dto.setConfirmSignPwd("sign1");
        return dto;
    }

    @Test
    void pwdAlgorithmFromPrefixOrAes() {
        assertEquals("SHA-256", pwdUtil.getPwdAlgorithm("{SHA-256}abc"));
        assertEquals("AES", pwdUtil.getPwdAlgorithm("iUoKyzW5Oc1WRKzHOj7rjg=="));
    }

    @Test
    void changePwdRefusesMismatchAndReusedPwdUnlessReset() {
        jdbc.update("insert into user_entity(guid, status) values ('pu1', 1)");
        // The mismatch throws even with reset set, because the confirmation check runs before the
        // reset branch.
        assertThrows(BusinessException.class, () -> accountSvc.changePwd(change("pu1", "a1", "a2"), true));
        accountSvc.changePwd(change("pu1", "a1", "a1"), false);
        // The first change recorded a1 in the history, so repeating it without reset is refused.
        assertThrows(BusinessException.class, () -> accountSvc.changePwd(change("pu1", "a1", "a1"), false));
        // With reset the history is not read, so the same password is accepted again.
        accountSvc.changePwd(change("pu1", "a1", "a1"), true);
        // 没有盐的旧密文同样算作历史密码
        jdbc.update("insert into pwd_history_entity(guid, user_guid, pwd) values ('ph1', 'pu1', '{MD5}" + DigestUtils.md5DigestAsHex("old1".getBytes()) + "')");
        // matches reads the {MD5} prefix and compares old1 with the unsalted hex digest, so the
        // history hit throws.
        assertThrows(BusinessException.class, () -> accountSvc.changePwd(change("pu1", "old1", "old1"), false));
    }
}
