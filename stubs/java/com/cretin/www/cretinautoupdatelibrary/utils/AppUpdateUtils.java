package com.cretin.www.cretinautoupdatelibrary.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.cretin.www.cretinautoupdatelibrary.interfaces.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.interfaces.AppUpdateInfoListener;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;

/**
 * Stand-in for the update library (not served by a registry). A newer release shows a dialog with
 * its version name and log, on the screen in front, whose button opens the apk url; a forced one
 * (flag 2) can't be dismissed. Otherwise the info listener hears isLatestVersion(true).
 */
public class AppUpdateUtils {
    private static final AppUpdateUtils instance = new AppUpdateUtils();
    private static Application application;
    private static Activity resumed;
    private final UpdateConfig updateConfig = new UpdateConfig();
    private AppUpdateInfoListener infoListener;
    /**
     * In this stub the download listener is stored but never called, unlike the library, which
     * reports download progress, failure and completion to it.
     */
    private AppDownloadListener downloadListener;

    public static AppUpdateUtils getInstance() {
        return instance;
    }

    public static void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {}
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) { resumed = a; }
            public void onActivityPaused(Activity a) { if (resumed == a) resumed = null; }
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        });
    }

    public void clearAllData() {
        infoListener = null;
        downloadListener = null;
    }

    public UpdateConfig getUpdateConfig() {
        return updateConfig;
    }

    public AppUpdateUtils addAppUpdateInfoListener(AppUpdateInfoListener listener) {
        infoListener = listener;
        return this;
    }

    public AppUpdateUtils addAppDownloadListener(AppDownloadListener listener) {
        downloadListener = listener;
        return this;
    }

    public void checkUpdate(final DownloadInfo info) {
        if (info.prodVersionCode <= AppUtils.getVersionCode(application) || resumed == null) {
            if (infoListener != null) infoListener.isLatestVersion(true);
            return;
        }
        final Activity activity = resumed;
        boolean force = info.forceUpdateFlag == 2;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + info.prodVersionName)
                .setMessage(info.updateLog)
                .setCancelable(!force)
                .setPositiveButton("更新", null);
        if (!force) builder.setNegativeButton("以后再说", null);
        AlertDialog dialog = builder.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In this stub the button opens the apk url in a viewer, unlike the library, which
                // downloads the apk itself.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.apkUrl)));
            }
        });
    }

    /** How the update screens look and behave; kept as set. */
    public static class UpdateConfig {
        /**
         * In this stub these settings are stored but never read, unlike the library, whose update
         * screens and downloads follow them.
         */
        int uiThemeType, dataSourceType;
        boolean needFileMD5Check, autoDownloadBackground, showNotification;

        public UpdateConfig setUiThemeType(int uiThemeType) {
            this.uiThemeType = uiThemeType;
            return this;
        }

        public UpdateConfig setNeedFileMD5Check(boolean needFileMD5Check) {
            this.needFileMD5Check = needFileMD5Check;
            return this;
        }

        public UpdateConfig setDataSourceType(int dataSourceType) {
            this.dataSourceType = dataSourceType;
            return this;
        }

        public UpdateConfig setAutoDownloadBackground(boolean autoDownloadBackground) {
            this.autoDownloadBackground = autoDownloadBackground;
            return this;
        }

        public UpdateConfig setShowNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }
    }
}
