/*
 * Result codes and intent extra keys that PluginReceiver in KWSDKHost reads: CODE holds the int
 * that selects the branch and DATA holds the JSON payload. The codes come in groups: init 1/0, pay
 * 17–19, login 33/34, account switch 49 and certification 65/66.
 */
package com.weldatra.sdk.host;

/**
 * 宿主返回处理
 * Description: <宿主中返回处理 <br>
 */
public class KWSDKResultCode {
    public static final String SUCCESS_MSG = "初始化成功";
    public static final int INIT_SUCCESS = 1;//初始化成功
    public static final int INIT_FAIL = 0;//初始化失败
    public static final String CONTEXT_FAIL_MSG = "context不能为空";
    public static final String CONFIG_FAIL_MSG = "请在游戏所在的Activity中初始化此配置";
    public static final int LOGIN_SUCCESS = 33;
    public static final int LOGIN_FAIL = 34;
    public static final int SWITCH_ACCOUNT = 49;
    public static final int PAY_SUCCESS = 17;
    public static final int PAY_FAIL = 18;
    public static final int PAY_CANCEL = 19;
    public static final int CERTIFY_SUCCESS = 65;
    public static final int CERTIFY_CANCEL = 66;
    public static final String CODE = "code";
    public static final String DATA = "data";

}
