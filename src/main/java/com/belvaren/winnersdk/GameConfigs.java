/*
 * Holds shared constants: the log tag and the integer request codes for login and account-binding
 * requests.
 */
package com.belvaren.winnersdk;

public class GameConfigs {
    public static final String LOG_TAG = "UNITY_WINNER";
    //登录请求ID
    public static final int LOGIN_REQUEST = 1001;
    //Facebook, Google绑定授权请求
    public static final int BIND_FACEBOOK = 2001;
    public static final int BIND_GOOGLE = 2002;
    //QQ, WeChat绑定授权请求
    public static final int BIND_QQ = 2001;
    public static final int BIND_WECHAT = 2002;
}
