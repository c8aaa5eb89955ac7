package com.welrator.sdk.core.help.data;

/**
 * The outcome of binding a login type (3 Facebook, 4 Google) to the logged-in account: succ is 1
 * on success, otherwise errorMsg says why.
 */
public class BindData {
    private int succ;
    private String errorMsg;
    private int type;

    public BindData(int succ, String errorMsg, int type) {
        this.succ = succ;
        this.errorMsg = errorMsg;
        this.type = type;
    }

    public int getSucc() {
        return succ;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getType() {
        return type;
    }
}
