/*
 * Plain holder of one recorded app start. PhoneUtils.launchApp fills and stores it, and
 * StatisticsSerializer writes every field except state into the upload array.
 */
package com.bravavik.quiclick.model;

/** AppStatistics 表的一行 */
public class StatisticsItem {
    private String appId;
    private String appVersion;
    private String appTitle;
    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis when the app is started.
     */
    private long startTime;
    /**
     * launchApp stores 0 here, meaning the row is not yet uploaded.
     */
    private int state;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
