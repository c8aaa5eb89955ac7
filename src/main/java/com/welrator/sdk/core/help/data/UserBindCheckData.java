package com.welrator.sdk.core.help.data;

import java.util.List;

/**
 * bindStatus is 1 when the account has bound types; bindUidName lists them (3 Facebook, 4 Google).
 */
public class UserBindCheckData {
    private int bindStatus;
    private List<Integer> bindUidName;

    public int getBindStatus() {
        return bindStatus;
    }

    public List<Integer> getBindUidName() {
        return bindUidName;
    }
}
