/*
 * Serializable holder for update details and an access token. The update details are a version
 * name and code, a force-update flag, a download link, a description and a file size. The access
 * token comes with an expiry time and an open id. SdkStorage saves the whole object with Java
 * object serialization, so its fields are part of the stored format.
 */
package com.kwai.opensdk.common.data;

import java.io.Serializable;

/**
 * Implements Serializable because SdkStorage.saveVersionInfo writes it through ObjectOutputStream,
 * and getVersionInfo casts the object it reads back to this type.
 */
public final class VersionInfo implements Serializable {
    private String versionName;
    private int versionCode;
    private boolean forceUpdate;

    private String accessToken;
    private long expireTime;
    private String openId;

    private String downloadUrl;
    private String description;
    private long fileSize;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
