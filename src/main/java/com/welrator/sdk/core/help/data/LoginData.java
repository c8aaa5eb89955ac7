package com.welrator.sdk.core.help.data;

/**
 * The outcome of a login: succ is 1 on success, otherwise errorMsg says why.
 */
public class LoginData {
    private int succ;
    private String uid;
    private String uidToken;
    private int loginType;
    private String errorMsg;

    public LoginData(int succ, String errorMsg) {
        this.succ = succ;
        this.errorMsg = errorMsg;
    }

    public int getSucc() {
        return succ;
    }

    public String getUid() {
        return uid;
    }

    public String getUidToken() {
        return uidToken;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
