/* Stand-in for RePlugin's PluginInfo, which no registry serves: an installed plugin. */
package com.qihoo360.replugin.model;

public class PluginInfo {
    private final String name;
    private final int version;
    private final String packageName;
    private final String path;
    private final String application;

    public PluginInfo(String name, int version, String packageName, String path, String application) {
        this.name = name;
        this.version = version;
        this.packageName = packageName;
        this.path = path;
        this.application = application;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    public String getApplication() {
        return application;
    }
}
