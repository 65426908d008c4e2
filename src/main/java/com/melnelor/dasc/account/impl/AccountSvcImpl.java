/*
 * Changes a user's login and signing passwords inside one transaction. It checks both
 * confirmations, loads the user and hashes the new passwords through PwdUtil. Unless the change is
 * an admin reset, it refuses a login password that matches any history entry. It then saves the
 * user and appends the new login hash to the history.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.account.api.AccountSvc;
import com.melnelor.dasc.account.api.PwdHistoryDmn;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.account.impl.jpa.PwdHistoryEntity;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dasc.util.PwdUtil;
import com.melnelor.dcc.security.api.account.PwdChangeDTO;

import javax.annotation.Resource;
import javax.transaction.Transactional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AccountSvcImpl implements AccountSvc {
    @Resource
    UserDmn       userDmn;
    @Autowired
    PwdHistoryDmn pwdHistoryDmn;
    @Autowired
    PwdUtil       pwdUtil;

    @Override
    @Transactional
    public void changePwd(PwdChangeDTO pwdChangeDTO, boolean reset) {
        // StringUtils.equals treats two nulls as equal, so a null password with a null
        // confirmation passes this check.
        if (!StringUtils.equals(pwdChangeDTO.getNewLoginPwd(), pwdChangeDTO.getConfirmLoginPwd())
                || !StringUtils.equals(pwdChangeDTO.getNewSignPwd(), pwdChangeDTO.getConfirmSignPwd())) {
            throw new BusinessException("新密码与确认密码不一致");
        }
        UserEntity user = userDmn.findById(pwdChangeDTO.getUserGuid())
                .orElseThrow(() -> new BusinessException("找不到标识为[{0}]的用户", pwdChangeDTO.getUserGuid()));
        // The history check below compares the plain password, not this hash, because each stored
        // hash has its own random salt and two hashes never compare equal as strings.
        String loginPwd = pwdUtil.encryptByStrategy(pwdChangeDTO.getNewLoginPwd());
        // 管理员重置密码时不检查密码历史
        if (!reset && pwdHistoryDmn.findByUserGuid(user.getGuid()).stream()
                .anyMatch(history -> pwdUtil.matches(pwdChangeDTO.getNewLoginPwd(), history.getPwd()))) {
            throw new BusinessException("新登录密码与历史密码重复");
        }
        user.setLoginPwd(loginPwd);
        user.setSignPwd(pwdUtil.encryptByStrategy(pwdChangeDTO.getNewSignPwd()));
        // reservedStr1 gets a plain MD5 encoding without the {MD5} prefix, next to the prefixed
        // hash in loginPwd.
        user.setReservedStr1(pwdUtil.md5(pwdChangeDTO.getNewLoginPwd()));
        userDmn.save(user);
        PwdHistoryEntity history = new PwdHistoryEntity();
        history.setUserGuid(user.getGuid());
        // The history stores the same string as loginPwd, so the next change finds it. Every
        // change adds a row and none are removed here.
        history.setPwd(loginPwd);
        pwdHistoryDmn.save(history);
    }
}
