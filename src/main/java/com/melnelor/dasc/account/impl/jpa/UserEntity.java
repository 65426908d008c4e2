/*
 * JPA-mapped user that implements the User interface. AccountSvcImpl writes the prefixed salted
 * hashes in loginPwd and signPwd, and UserDmn.findNormal selects the rows whose status is 1.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.dcc.security.api.account.User;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * 用户，status为1时是正常状态
 */
@Entity
public class UserEntity implements User {
    @Id
    private String  guid;
    private String  userName;
    private String  loginName;
    private String  loginPwd;
    private String  signPwd;
    /**
     * Holds the login password's MD5 encoding with its salt but without an algorithm prefix, as
     * set by AccountSvcImpl.changePwd.
     */
    private String  reservedStr1;
    /**
     * This is an Integer, so a row with no status stays null and the status = 1 query does not
     * match it.
     */
    private Integer status;

    @Override
    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public void setSignPwd(String signPwd) {
        this.signPwd = signPwd;
    }

    public String getReservedStr1() {
        return reservedStr1;
    }

    public void setReservedStr1(String reservedStr1) {
        this.reservedStr1 = reservedStr1;
    }
}
