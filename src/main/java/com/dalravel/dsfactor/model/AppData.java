/*
 * Holds one process-wide set of app and device strings behind a single instance; the private
 * constructor means every caller of getInstance reads and writes the same fields. Each field
 * starts null and stays null until its setter runs, so anything read before the splash screen
 * fills them comes back null.
 */
package com.dalravel.dsfactor.model;

/**
 * App and device data, filled once by the splash screen and sent with every sign-in.
 */
public class AppData {
    /**
     * Created when the class is initialised, so getInstance never returns null and needs no lazy
     * check.
     */
    private static final AppData instance = new AppData();

    private String appVersion;
    private String appID;
    private String appName;
    private String platform;
    private String platformVersion;
    private String deviceType;
    private String deviceID;

    private AppData() {
    }

    public static AppData getInstance() {
        return instance;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
}
