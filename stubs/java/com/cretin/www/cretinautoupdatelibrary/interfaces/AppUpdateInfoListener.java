package com.cretin.www.cretinautoupdatelibrary.interfaces;

/** Stand-in for the update library's listener (not served by a registry): told when no update is due. */
public interface AppUpdateInfoListener {
    void isLatestVersion(boolean isLatest);
}
