// 替身：代替无法获取的厂商库 com.melnelor.dcc 中的同名类，只含被调用的成员
package com.melnelor.dcc.security.api.account;

/**
 * 用户数据传输对象
 */
public class UserDTO {
    private String guid;
    private String userName;
    private String loginName;
    private String loginPwd;
    private String reservedStr1;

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

    public String getReservedStr1() {
        return reservedStr1;
    }

    public void setReservedStr1(String reservedStr1) {
        this.reservedStr1 = reservedStr1;
    }
}
