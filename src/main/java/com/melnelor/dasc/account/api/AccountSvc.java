package com.melnelor.dasc.account.api;

import com.melnelor.dcc.security.api.account.PwdChangeDTO;

/**
 * 账户接口
 */
public interface AccountSvc {
    /**
     * 修改用户的登录密码及签名密码
     * 
     * @param pwdChangeDTO
     * @param reset 是否为管理员重置，重置时不检查密码历史
     */
    void changePwd(PwdChangeDTO pwdChangeDTO, boolean reset);
}
