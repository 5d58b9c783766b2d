/*
 * Builds and sends the plugin update check, then unwraps the server's answer. checkUpdate takes
 * the address and game id from KWSDKHost's shared parameter map and finds the installed version of
 * the plugin named login. It then GETs /update with both values, and the caller's RequestCallBack
 * receives the raw body. The caller passes that body to handleResponse to get the data object back
 * as a JSON string.
 */
package com.weldatra.sdk.host.update;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.weldatra.sdk.host.KWSDKHost;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 更新检查的网络请求
 * Description: <请求地址为参数中的paysdk_address <br>
 */
public class HttpHelper {

    private static HttpHelper instance;

    private HttpHelper() {
    }

    public static HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    /** 检查login插件是否有新版本 */
    public void checkUpdate(RequestCallBack<String> callBack) {
        Map<String, String> map = KWSDKHost.getInstance().getMap();
        // Stays 0 when no plugin named login is installed; if several match, the last one listed
        // wins.
        int versionCode = 0;
        for (PluginInfo info : RePlugin.getPluginInfoList()) {
            if ("login".equals(info.getName())) {
                versionCode = info.getVersion();
            }
        }
        // With game id 7 and login at version 1 this gives address/update?game_id=7&version_id=1,
        // which the test checks. A missing map key is concatenated as the text "null".
        String url = map.get("paysdk_address") + "/update?game_id=" + map.get("paysdk_gameid") + "&version_id=" + versionCode;
        // send returns at once; callBack runs later with either the body or a failure.
        new HttpUtils().send(HttpRequest.HttpMethod.GET, url, callBack);
    }

    /** 服务器返回 {"status":1,"data":{...}},取出data */
    public String handleResponse(String result) throws JSONException {
        JSONObject object = new JSONObject(result);
        // optInt gives 0 for a missing or non-numeric status, so any answer other than status 1,
        // such as {"status":0,...}, raises JSONException.
        if (object.optInt("status") != 1) {
            throw new JSONException("status:" + object.opt("status"));
        }
        // getJSONObject throws JSONException when data is missing or is not an object.
        return object.getJSONObject("data").toString();
    }
}
