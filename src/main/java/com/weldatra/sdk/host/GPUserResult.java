/*
 * Mutable holder for one user's login data (account, account number, sign, timestamp and token)
 * that the game receives in onLoginResult. No setter checks its value, and a field never set stays
 * null; the test's failed login prints all five as null.
 */
package com.weldatra.sdk.host;

/**
 * 登录用户信息
 * Description: <登录成功后回调给游戏 <br>
 */
public class GPUserResult {
    private String account;
    private String accountNo;
    private String sign;
    private String timeStamp;
    private String token;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
