/*
 * Stand-in for RePlugin's host library, which no registry serves. A plugin is a jar whose manifest names it
 * (Plugin-Name, Plugin-Version, Plugin-Package) and its Application (Plugin-Application); installed: files/plugins/.
 */
package com.qihoo360.replugin;

import android.app.Application;
import android.app.Instrumentation;
import android.content.*;
import android.content.res.Configuration;
import android.os.IBinder;

import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.jar.*;

public class RePlugin {

    private static final Map<String, Application> loaded = new HashMap<>();
    private static final Map<String, IBinder> binders = new HashMap<>();
    private static final Map<String, ComponentName> hookingClasses = new HashMap<>();

    private static File jar(String name) {
        return new File(App.application.getFilesDir(), "plugins/" + name);
    }

    private static PluginInfo read(File jar) {
        try (JarFile file = new JarFile(jar)) {
            Attributes a = file.getManifest().getMainAttributes();
            return new PluginInfo(a.getValue("Plugin-Name"), Integer.parseInt(a.getValue("Plugin-Version")),
                    a.getValue("Plugin-Package"), jar.getPath(), a.getValue("Plugin-Application"));
        } catch (Exception e) {
            return null;
        }
    }

    public static PluginInfo install(String path) {
        try {
            File target = jar(read(new File(path)).getName() + ".jar");
            target.getParentFile().mkdirs();
            Files.copy(new File(path).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return read(target);
        } catch (Exception e) {
            return null;
        }
    }

    public static List<PluginInfo> getPluginInfoList() {
        List<PluginInfo> list = new ArrayList<>();
        String[] names = jar("").list();
        for (int i = 0; names != null && i < names.length; i++) {
            list.add(read(jar(names[i])));
        }
        return list;
    }

    /** On the first fetch: a class loader over the jar, its Application created and started. */
    private static Application load(String pluginName) {
        PluginInfo info = loaded.containsKey(pluginName) ? null : read(jar(pluginName + ".jar"));
        if (info == null) {
            return loaded.get(pluginName);
        }
        try {
            ClassLoader loader = new URLClassLoader(new URL[]{new File(info.getPath()).toURI().toURL()},
                    RePlugin.class.getClassLoader());
            Application application = Instrumentation.newApplication(loader.loadClass(info.getApplication()), App.application);
            loaded.put(pluginName, application);
            application.onCreate();
            return application;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Context fetchContext(String pluginName) {
        return load(pluginName);
    }

    public static IBinder fetchBinder(String pluginName, String binderName) {
        return load(pluginName) == null ? null : binders.get(binderName);
    }

    public static ClassLoader fetchClassLoader(String pluginName) {
        Context plugin = load(pluginName);
        return plugin == null ? null : plugin.getClass().getClassLoader();
    }

    public static void registerPluginBinder(String binderName, IBinder binder) {
        binders.put(binderName, binder);
    }

    public static ComponentName createComponentName(String pluginName, String className) {
        return new ComponentName(pluginName, className);
    }

    /**
     * This stub ignores notFound and never reads the stored mapping. RePlugin instead redirects
     * the class to the plugin's component, or to notFound when the plugin is missing.
     */
    public static void registerHookingClass(String className, ComponentName target, Class<?> notFound) {
        hookingClasses.put(className, target);
    }

    /** The host Application's part: keeps the host and hands its events to the loaded plugins. */
    public static class App {
        private static Application application;

        public static void attachBaseContext(Application app) {
            application = app;
            loaded.clear();
            binders.clear();
        }

        /**
         * Does nothing in this stub, whereas RePlugin's App.onCreate carries out the plugin
         * framework's start-up work for the host.
         */
        public static void onCreate() {
        }

        public static void onLowMemory() {
            loaded.values().forEach(Application::onLowMemory);
        }

        public static void onTrimMemory(int level) {
            loaded.values().forEach(plugin -> plugin.onTrimMemory(level));
        }

        public static void onConfigurationChanged(Configuration newConfig) {
            loaded.values().forEach(plugin -> plugin.onConfigurationChanged(newConfig));
        }
    }
}
