// 替身：代替无法获取的厂商库 com.melnelor.dcc 中的同名类，只含被调用的成员
package com.melnelor.dcc.security.api.account;

/**
 * 修改密码的数据传输对象
 */
public class PwdChangeDTO {
    private String userGuid;
    private String newLoginPwd;
    private String confirmLoginPwd;
    private String newSignPwd;
    private String confirmSignPwd;

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public String getNewLoginPwd() {
        return newLoginPwd;
    }

    public void setNewLoginPwd(String newLoginPwd) {
        this.newLoginPwd = newLoginPwd;
    }

    public String getConfirmLoginPwd() {
        return confirmLoginPwd;
    }

    public void setConfirmLoginPwd(String confirmLoginPwd) {
        this.confirmLoginPwd = confirmLoginPwd;
    }

    public String getNewSignPwd() {
        return newSignPwd;
    }

    public void setNewSignPwd(String newSignPwd) {
        this.newSignPwd = newSignPwd;
    }

    public String getConfirmSignPwd() {
        return confirmSignPwd;
    }

    public void setConfirmSignPwd(String confirmSignPwd) {
        this.confirmSignPwd = confirmSignPwd;
    }
}
