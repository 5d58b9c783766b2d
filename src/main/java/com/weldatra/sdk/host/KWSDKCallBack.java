/*
 * Receives results that KWSDKHost's PluginReceiver decodes from plugin broadcasts; each code
 * argument is a KWSDKResultCode value.
 */
package com.weldatra.sdk.host;

/**
 * SDK结果回调
 * Description: <br>
 */
public interface KWSDKCallBack {
    void onLoginResult(int code, GPUserResult gpUserResult);

    void onSwitchAccount();

    void onPayResult(int code);

    void onCertifyResult(int code, String idCard, String realName, int age, String data);

}
