/* Stand-in for the "login" plugin's Application (the maker's, not rebuilt): publishes its binder. */
package com.weldatra.sdk.plugin;

import android.app.Application;

import com.qihoo360.replugin.RePlugin;

public class LoginApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        RePlugin.registerPluginBinder("login_binder", KWPluginSDK.getInstance());
    }
}
