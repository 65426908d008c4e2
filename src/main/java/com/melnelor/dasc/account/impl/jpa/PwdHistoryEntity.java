/*
 * JPA row holding one past login-password hash for a user. AccountSvcImpl writes these rows and
 * reads them back through PwdHistoryDmn.findByUserGuid.
 */
package com.melnelor.dasc.account.impl.jpa;

import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * 密码历史
 */
@Entity
public class PwdHistoryEntity {
    @Id
    private String guid = UUID.randomUUID().toString();
    private String userGuid;
    private String pwd;

    public String getGuid() {
        return guid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
