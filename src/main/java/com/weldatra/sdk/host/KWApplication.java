/*
 * Application base for a host that can extend RePluginApplication: after the superclass's onCreate
 * runs, it logs the name, version, package and path of each plugin that RePlugin reports.
 */
package com.weldatra.sdk.host;

import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginApplication;
import com.qihoo360.replugin.model.PluginInfo;

/**
 * 宿主 host
 * Description: <宿主中 继承自RePluginApplication <br>
 */
public class KWApplication extends RePluginApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        //查看插件包名与地址
        for (PluginInfo info : RePlugin.getPluginInfoList()) {
            Log.i("TAG：KWApplication", "onCreate():插件名：" + info.getName()
                    + "\n版本号：" + info.getVersion() + "\n包名：" + info.getPackageName()
                    + "\n路径：" + info.getPath());
        }
    }
}
