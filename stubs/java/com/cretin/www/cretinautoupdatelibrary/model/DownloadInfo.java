/*
 * A release description whose setters each return the same object, so calls can be chained.
 */
package com.cretin.www.cretinautoupdatelibrary.model;

/** Stand-in for the update library's description of a release (not served by a registry). */
public class DownloadInfo {
    public String apkUrl;
    public long fileSize;
    public int prodVersionCode;
    public String prodVersionName;
    public int forceUpdateFlag;
    public String updateLog;

    public DownloadInfo setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadInfo setFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public DownloadInfo setProdVersionCode(int prodVersionCode) {
        this.prodVersionCode = prodVersionCode;
        return this;
    }

    public DownloadInfo setProdVersionName(String prodVersionName) {
        this.prodVersionName = prodVersionName;
        return this;
    }

    /** 2: the update can't be put off. */
    public DownloadInfo setForceUpdateFlag(int forceUpdateFlag) {
        this.forceUpdateFlag = forceUpdateFlag;
        return this;
    }

    public DownloadInfo setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
        return this;
    }
}
