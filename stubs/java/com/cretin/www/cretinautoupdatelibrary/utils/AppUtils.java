package com.cretin.www.cretinautoupdatelibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** Stand-in for the update library's helper (not served by a registry). */
public class AppUtils {
    /** The app's versionCode, 0 when it can't be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
