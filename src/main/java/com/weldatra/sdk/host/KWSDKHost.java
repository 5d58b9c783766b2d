/*
 * Bridges a game Activity to the "login" RePlugin plugin. init first asks HttpHelper for an
 * update. loadPlugin then registers a result receiver, wraps the plugin's binder as IKWSDK, pushes
 * the stored paysdk params and initialises the plugin SDK by reflection. Later calls such as
 * login, pay and uploadRole forward to that binder. The plugin reports back through broadcasts,
 * which PluginReceiver turns into KWSDKCallBack calls. State lives in one lazily created instance:
 * the Activity and callback from init, the params map, the binder, and a flag that replays a login
 * requested before the binder existed.
 */
package com.weldatra.sdk.host;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.weldatra.sdk.host.update.HttpHelper;
import com.weldatra.sdk.host.update.MCAppVersion;
import com.weldatra.sdk.host.update.UpdateDialogFragment;
import com.weldatra.sdk.plugin.IKWSDK;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基座中处理单例,回调
 * Description: <宿主中 基座中处理 <br>
 */
public class KWSDKHost {

    private static final String TAG = "KWSDK";
    /**
     * Set by init and used for the files directory, receiver registration, plugin initialisation
     * and the update dialog.
     */
    private Activity mActivity;

    private KWSDKHost() {
    }

    /**
     * Null until loadPlugin gets the binder; each forwarding method wraps its call in a catch, so
     * calls made before then fail quietly.
     */
    private IKWSDK ikwsdk;
    /**
     * Filled by setParams (or through getMap) and read only by loadPlugin, so values must be
     * stored before the plugin loads.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Set when login() fails, for example before the binder exists, so that loadPlugin starts the
     * login once the plugin is ready.
     */
    private boolean isShowLogin;
    private KWSDKCallBack mKWSDKCallBack;

    public Activity getContext() {
        return mActivity;
    }

    /**
     * 单例实现
     */
    public static KWSDKHost getInstance() {
        if (instance == null) {
            instance = new KWSDKHost();
        }
        return instance;
    }

    private static KWSDKHost instance;

    public void init(Context context, final KWSDKCallBack mCallback) {
        // The context must be an Activity; any other Context throws ClassCastException here,
        // before the update check starts.
        mActivity = (Activity) context;
        mKWSDKCallBack = mCallback;
        if (mCallback != null) {
            Log.e("TAG", "init():" + mCallback.toString());
        }
        // Every outcome of the update check calls loadPlugin except the one that shows the update
        // dialog.
        try {
            HttpHelper.getInstance().checkUpdate(new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.e("TAG", "onSuccess():" + responseInfo.result);
                    try {
                        String json = HttpHelper.getInstance().handleResponse(responseInfo.result);
                        JSONObject object = new JSONObject(json);
                        // A missing "is_update" or "is_force" gives "" and parseInt throws
                        // NumberFormatException; a missing "official_url" makes getString throw.
                        // Either way the catch below loads the plugin as it is.
                        MCAppVersion newVersion = new MCAppVersion()
                                .setVersionCode(object.optInt("version_id"))
                                .setVersionName(object.optString("version"))
                                .setIntro(object.optString("v_intro"))
                                .setUpdateType(Integer.parseInt(object.optString("is_update")))
                                .setForceType(Integer.parseInt(object.optString("is_force")))
                                .setSilent(object.optBoolean("isSilent"))
                                .setUrl(object.optString("url"))
                                .setCheckIntervalSeconds(object.optLong("check_interval_seconds"))
                                .setOfficialUrl(object.getString("official_url"));
                        // Only updateType 1 with a non-empty URL counts as an update; anything
                        // else throws so the catch loads the plugin.
                        if (newVersion.getUpdateType() == 1 && !TextUtils.isEmpty(newVersion.getUrl())) {
                            // 强制静默更新
                            if (newVersion.getForceType() == 1 && newVersion.isSilent()) {
                                // The download runs asynchronously, and the throw on the next line
                                // sends control to the catch, so the installed plugin loads at
                                // once without waiting for the new one.
                                download(newVersion);
                                throw new Exception("后台下载");
                            }
                            // On this path loadPlugin is not called from this callback.
                            UpdateDialogFragment.newInstance(newVersion).show(getInstance().getContext().getFragmentManager(), "update");

                        } else {
                            throw new Exception("不需要更新");
                        }
                    } catch (Exception e) {
                        loadPlugin();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    loadPlugin();
                }
            });
        } catch (Exception e) {
            loadPlugin();
        }
    }


    /**
     * 下载
     *
     * @param newVersion
     */
    public void download(final MCAppVersion newVersion) {
        // For versionCode 12 this is <filesDir>/login12.jar; an existing file of that name is
        // deleted so the download writes into a fresh file.
        final File file = new File(mActivity.getFilesDir() + "/login" + newVersion.getVersionCode() + ".jar");
        if (file.exists()) {
            file.delete();
        }
        HttpUtils http = new HttpUtils();
        http.download(newVersion.getUrl(), file.getPath(), new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // The jar is deleted only when RePlugin.install returns a PluginInfo; if install
                // returns null, the file stays in place.
                PluginInfo info = RePlugin.install(file.getAbsolutePath());
                if (info != null) {
                    Log.e("TAG", "强制静默更新-安装插件:" + info);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed download is only printed; nothing retries it.
                e.printStackTrace();
            }

        });
    }

    public void loadPlugin() {
        Log.e("TAG", "loadPlugin():");

        /****************监听插件活动页于宿主交互的广播****************/
        pluginReceiver = new PluginReceiver();
        // The action is the package name plus ".kwsdk", for example "com.example.game.kwsdk".
        // Maximum priority lets this receiver run before others for ordered broadcasts, and
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within the app.
        IntentFilter filter = new IntentFilter(mActivity.getPackageName() + ".kwsdk");
        filter.setPriority(Integer.MAX_VALUE);
        // The receiver is registered before the context check below, so it stays registered even
        // when that check returns early.
        mActivity.registerReceiver(pluginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        /****************获取login插件的Context****************/
        if (RePlugin.fetchContext("login") == null) {
            // On this path there is no binder and no plugin initialisation, and a pending login is
            // not replayed.
            Toast.makeText(mActivity, "获取init生命周期失败", Toast.LENGTH_SHORT).show();
            return;
        }

        /****************获取IBinder制作IKWSDK****************/
        IBinder iBinder = RePlugin.fetchBinder("login", "login_binder");
        // 将login插件返回的Binder转换成AIDL
        if (iBinder != null) {
            ikwsdk = IKWSDK.Stub.asInterface(iBinder);
            // Keys match those stored by setParams; a key never put into the map yields null, and
            // that null is passed to the plugin.
            String paysdk_promoteid = map.get("paysdk_promoteid");
            String paysdk_promotename = map.get("paysdk_promotename");
            String paysdk_gameid = map.get("paysdk_gameid");
            String paysdk_gamename = map.get("paysdk_gamename");
            String paysdk_gameappid = map.get("paysdk_gameappid");
            String paysdk_signkey = map.get("paysdk_signkey");
            String paysdk_address = map.get("paysdk_address");

            // A remote failure is only printed, and the class-loader step still runs.
            try {
                ikwsdk.setParams(paysdk_promoteid, paysdk_promotename, paysdk_gameid, paysdk_gamename, paysdk_gameappid, paysdk_signkey, paysdk_address);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("TAG", "setParams():null");
        }

        /****************获取login插件的类加载器****************/
        ClassLoader classLoader = RePlugin.fetchClassLoader("login");
        if (classLoader != null) {
            try {
                // Plugin classes are reachable only through the plugin's class loader, so this
                // calls KWPluginSDK.getInstance().init(activity) by reflection.
                Class<?> pluginSDKClass = classLoader.loadClass("com.weldatra.sdk.plugin.KWPluginSDK");
                Method getInstanceMethod = pluginSDKClass.getDeclaredMethod("getInstance");
                Method initMethod = pluginSDKClass.getDeclaredMethod("init", Context.class);
                Object object = getInstanceMethod.invoke(null);
                initMethod.invoke(object, mActivity);

                /****************注册拦截****************/
                RePlugin.registerHookingClass("com.weldatra.sdk.permission.PermissionFragment",
                        RePlugin.createComponentName("com.weldatra.sdk.plugin", "com.weldatra.sdk.permission.PermissionFragment"), null);

                RePlugin.registerHookingClass("com.weldatra.paysdk.dialog.LoginDialogFragment",
                        RePlugin.createComponentName("com.weldatra.sdk.plugin", "com.weldatra.paysdk.dialog.LoginDialogFragment"), null);

                RePlugin.registerHookingClass("com.weldatra.paysdk.dialog.RegisterDialogFragment",
                        RePlugin.createComponentName("com.weldatra.sdk.plugin", "com.weldatra.paysdk.dialog.RegisterDialogFragment"), null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("TAG", "fetchClassLoader():null");
        }

        // Replays a login that was requested while ikwsdk was still null.
        if (isShowLogin) {
            login();
        }
    }

    private PluginReceiver pluginReceiver;

    public void onDestroy() {
        try {
            ikwsdk.onDestroy();
            // The field is cleared after unregistering so a later onDestroy does not unregister
            // the same receiver again.
            if (pluginReceiver != null) {
                mActivity.unregisterReceiver(pluginReceiver);
                pluginReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void login() {
        try {
            // When ikwsdk is still null, the NullPointerException is caught and only sets
            // isShowLogin, so the login starts at the end of loadPlugin.
            ikwsdk.startLogin();
        } catch (Exception e) {
            isShowLogin = true;
        }
    }

    public void logout() {
        try {
            ikwsdk.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isLogin() {
        try {
            // Also returns false when the plugin is not loaded or the remote call throws.
            return ikwsdk.isLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void pay(OrderInfo orderInfo) {
        // The order is sent as a JSON string; note that "productPrice" takes its value from
        // getAmount.
        JSONObject object = new JSONObject();
        try {
            object.put("productName", orderInfo.getProductName());
            object.put("productPrice", orderInfo.getAmount());
            object.put("productDesc", orderInfo.getProductDesc());
            object.put("extendInfo", orderInfo.getExtendInfo());
            object.put("gameServerId", orderInfo.getGameServerId());
            object.put("serverName", orderInfo.getServerName());
            object.put("roleName", orderInfo.getRoleName());
            ikwsdk.pay(object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showFloating() {
        try {
            ikwsdk.showFloating();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideFloating() {
        try {
            ikwsdk.hideFloating();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live map, so edits made through it change what loadPlugin sends to the plugin.
     */
    public Map<String, String> getMap() {
        return map;
    }

    /**
     * Stores six of the keys that loadPlugin reads; these values reach the plugin only if they are
     * stored before loadPlugin runs.
     */
    public void setParams(String paysdk_promoteid, String paysdk_promotename, String paysdk_gameid, String paysdk_gamename, String paysdk_gameappid, String paysdk_signkey) {
        map.put("paysdk_promoteid", paysdk_promoteid);
        map.put("paysdk_promotename", paysdk_promotename);
        map.put("paysdk_gameid", paysdk_gameid);
        map.put("paysdk_gamename", paysdk_gamename);
        map.put("paysdk_gameappid", paysdk_gameappid);
        map.put("paysdk_signkey", paysdk_signkey);
    }

    public void uploadRole(String gameRoleName, String gameRoleId, String gameRoleGrade, String gameServerName,
                           String gameServerId, String gameRoleBalance) {
        try {
            ikwsdk.uploadRole(gameRoleName, gameRoleId, gameRoleGrade, gameServerName,
                    gameServerId, gameRoleBalance);
            Log.e("TAG", "onReceive():战力的提交");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "onReceive():" + e.getMessage());
        }
    }

    public String getMCSdkVersion() {
        return "5.0.0";
    }

    /**
     * 插件活动页于宿主交互的广播
     */
    private class PluginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For an ordered broadcast this stops lower-priority receivers from seeing the result.
            abortBroadcast();
            // Without a callback from init, results are dropped.
            if (mKWSDKCallBack == null) {
                return;
            }
            // A missing code defaults to 0, which equals INIT_FAIL, so the intent falls into the
            // init branch and is ignored.
            int code = intent.getIntExtra(KWSDKResultCode.CODE, 0);
            Log.e("TAG", "onReceive():");
            switch (code) {
                case KWSDKResultCode.INIT_SUCCESS:
                case KWSDKResultCode.INIT_FAIL:
                    break;
                case KWSDKResultCode.LOGIN_SUCCESS: //登录成功
                case KWSDKResultCode.LOGIN_FAIL://登录失败
                    //解析用户信息
                    String data = intent.getStringExtra(KWSDKResultCode.DATA);
                    // If data is empty, or is not valid JSON, the callback still receives an empty
                    // GPUserResult.
                    GPUserResult gpUserResult = new GPUserResult();
                    try {
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject jsonObject = new JSONObject(data);
                            String account = jsonObject.optString("account");
                            String accountNo = jsonObject.optString("accountNo");
                            String sign = jsonObject.optString("sign");
                            String timeStamp = jsonObject.optString("timeStamp");
                            String token = jsonObject.optString("token");

                            gpUserResult.setAccount(account);
                            gpUserResult.setAccountNo(accountNo);
                            gpUserResult.setSign(sign);
                            gpUserResult.setTimeStamp(timeStamp);
                            gpUserResult.setToken(token);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.e("TAG", "onReceive():"+mKWSDKCallBack.toString());
                    mKWSDKCallBack.onLoginResult(code, gpUserResult);
                    break;
                case KWSDKResultCode.SWITCH_ACCOUNT://切换帐号
                    mKWSDKCallBack.onSwitchAccount();
                    break;
                case KWSDKResultCode.PAY_SUCCESS: //支付成功
                case KWSDKResultCode.PAY_FAIL://支付失败
                case KWSDKResultCode.PAY_CANCEL://取消支付
                    mKWSDKCallBack.onPayResult(code);
                    break;
                case KWSDKResultCode.CERTIFY_SUCCESS: //实名认证成功
                    // The data holds idCard, realName, age and data; if it is not valid JSON,
                    // onCertifyResult is never called.
                    String certifyJson = intent.getStringExtra(KWSDKResultCode.DATA);
                    try {
                        JSONObject jsonObject = new JSONObject(certifyJson);
                        String idCard = jsonObject.optString("idCard");
                        String realName = jsonObject.optString("realName");
                        int age = jsonObject.optInt("age");
                        String certifyData = jsonObject.optString("data");
                        mKWSDKCallBack.onCertifyResult(code, idCard, realName, age, certifyData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case KWSDKResultCode.CERTIFY_CANCEL: //实名认证取消
                    // A cancellation carries no details, so the callback gets nulls and age 0.
                    mKWSDKCallBack.onCertifyResult(code, null, null, 0, null);
                    break;
            }
        }
    }
}
