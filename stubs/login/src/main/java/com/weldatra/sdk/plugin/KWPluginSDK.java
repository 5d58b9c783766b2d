/* Stand-in for the "login" plugin's SDK and binder (the maker's sign-in and billing, not rebuilt): payments unpaid. */
package com.weldatra.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.weldatra.sdk.host.KWSDKResultCode;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class KWPluginSDK extends IKWSDK.Stub {

    private static final KWPluginSDK instance = new KWPluginSDK();
    private Context activity;
    private List<String> params;
    private boolean login;

    public static KWPluginSDK getInstance() {
        return instance;
    }

    public void init(Context context) {
        activity = context;
    }

    private void send(int code, String data) {
        activity.sendOrderedBroadcast(new Intent(activity.getPackageName() + ".kwsdk")
                .putExtra(KWSDKResultCode.CODE, code).putExtra(KWSDKResultCode.DATA, data), null);
    }

    private static void log(String msg) {
        Log.i("KWPlugin", msg);
    }

    @Override
    public void setParams(String promoteId, String promoteName, String gameId, String gameName,
                          String gameAppId, String signKey, String address) {
        params = Arrays.asList(promoteId, promoteName, gameId, gameName, gameAppId, signKey, address);
        log("setParams:" + params);
    }

    @Override
    public void startLogin() {
        String account = "guest_" + params.get(2) + "_" + params.get(0);
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        login = true;
        send(KWSDKResultCode.LOGIN_SUCCESS, new JSONObject(Map.of("account", account, "accountNo", params.get(4) + "-" + params.get(0),
                "timeStamp", timeStamp, "sign", Integer.toHexString((account + timeStamp + params.get(5)).hashCode()),
                "token", UUID.randomUUID().toString())).toString());
    }

    @Override
    public void logout() {
        login = false;
    }

    @Override
    public boolean isLogin() {
        return login;
    }

    @Override
    public void pay(String orderJson) {
        log("pay:" + orderJson);
        send(KWSDKResultCode.PAY_FAIL, null);
    }

    @Override
    public void showFloating() {
        log("floating:true");
    }

    @Override
    public void hideFloating() {
        log("floating:false");
    }

    @Override
    public void uploadRole(String gameRoleName, String gameRoleId, String gameRoleGrade, String gameServerName,
                           String gameServerId, String gameRoleBalance) {
        log("uploadRole:" + Arrays.asList(gameRoleName, gameRoleId, gameRoleGrade, gameServerName, gameServerId, gameRoleBalance));
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
    }
}
