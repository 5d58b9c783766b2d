/*
 * Static forwarders for a host Application that does not extend RePluginApplication: that
 * Application's own attachBaseContext, onCreate, onLowMemory, onTrimMemory and
 * onConfigurationChanged call the matching method here, which passes the call on to RePlugin.App.
 * Android calls attachBaseContext before onCreate, so RePlugin is attached before onCreate logs
 * each plugin's name, version, package and path.
 */
package com.weldatra.sdk.host;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

/**
 * 宿主application以代理模式开启插件支持
 * Description: <br>
 */
public class KWProxyApplication {

    public static void attachBaseContext(Application application) {
        RePlugin.App.attachBaseContext(application);
    }

    public static void onCreate() {
        RePlugin.App.onCreate();
        //查看插件包名与地址
        for (PluginInfo info : RePlugin.getPluginInfoList()) {
            Log.i("TAG：KWApplication", "onCreate():插件名：" + info.getName()
                    + "\n版本号：" + info.getVersion() + "\n包名：" + info.getPackageName()
                    + "\n路径：" + info.getPath());
        }
    }

    public static void onLowMemory() {
        RePlugin.App.onLowMemory();
    }

    public static void onTrimMemory(int level) {
        RePlugin.App.onTrimMemory(level);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        RePlugin.App.onConfigurationChanged(newConfig);
    }
}
