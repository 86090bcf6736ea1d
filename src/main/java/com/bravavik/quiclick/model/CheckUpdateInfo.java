/*
 * Holds one release as UpdateParser fills it from the data object of an app.checkUpdate answer;
 * FeedBackSender copies describe, downloadUrl, fileSize and versionName into the intent that opens
 * UpdateActivity.
 */
package com.bravavik.quiclick.model;

/** 检查更新的结果 */
public class CheckUpdateInfo {
    /**
     * Left at 0 when the answer lacks it, because UpdateParser reads it with optInt.
     */
    private int newVersion;
    private String versionName;
    private String describe;
    /**
     * Also 0 when missing; it is passed to UpdateActivity as the int extra "fileSize".
     */
    private int fileSize;
    private String downloadUrl;

    public int getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(int newVersion) {
        this.newVersion = newVersion;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
