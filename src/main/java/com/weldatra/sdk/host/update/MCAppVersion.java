/*
 * Serializable value for one offered plugin version, filled through setters that each return this
 * so they can be chained, and read back through getters. UpdateDialogFragment carries it inside a
 * Bundle, shows its versionName and intro, and passes it to the host's download.
 */
package com.weldatra.sdk.host.update;

import java.io.Serializable;

/**
 * 插件版本信息
 * Description: <更新检查的返回 <br>
 */
public class MCAppVersion implements Serializable {
    /**
     * Every field is a primitive or a String, so the whole object serializes into the fragment's
     * arguments with no extra work.
     */
    private int versionCode;
    private String versionName;
    private String intro;
    private int updateType;
    /**
     * UpdateDialogFragment treats 1 as a forced update and leaves out Cancel; any other value,
     * including 0, allows cancelling.
     */
    private int forceType;
    private boolean silent;
    private String url;
    /**
     * checkIntervalSeconds and officialUrl can be set, but this class has no getter for either.
     */
    private long checkIntervalSeconds;
    private String officialUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public MCAppVersion setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public String getVersionName() {
        return versionName;
    }

    public MCAppVersion setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public String getIntro() {
        return intro;
    }

    public MCAppVersion setIntro(String intro) {
        this.intro = intro;
        return this;
    }

    public int getUpdateType() {
        return updateType;
    }

    public MCAppVersion setUpdateType(int updateType) {
        this.updateType = updateType;
        return this;
    }

    public int getForceType() {
        return forceType;
    }

    public MCAppVersion setForceType(int forceType) {
        this.forceType = forceType;
        return this;
    }

    public boolean isSilent() {
        return silent;
    }

    public MCAppVersion setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public MCAppVersion setUrl(String url) {
        this.url = url;
        return this;
    }

    public MCAppVersion setCheckIntervalSeconds(long checkIntervalSeconds) {
        this.checkIntervalSeconds = checkIntervalSeconds;
        return this;
    }

    public MCAppVersion setOfficialUrl(String officialUrl) {
        this.officialUrl = officialUrl;
        return this;
    }
}
