package com.cretin.www.cretinautoupdatelibrary.interfaces;

/** Stand-in for the update library's download listener (not served by a registry). */
public interface AppDownloadListener {
    void downloading(int progress);

    void downloadFail(String msg);

    void downloadComplete(String path);

    void reDownload();

    void pause();

    void downloadStart();
}
