package com.github.shadowsocks;

import android.app.Application;
import android.content.SharedPreferences;

import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;
import com.github.shadowsocks.database.ProfileManager;
import com.github.shadowsocks.tunnel.Tunnel;

public class ShadowsocksApplication extends Application {
    public static ShadowsocksApplication app;
    public ProfileManager profileManager;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        profileManager = new ProfileManager(this);
        AppUpdateUtils.init(this);
    }

    private SharedPreferences settings() {
        return getSharedPreferences("shadowsocks", MODE_PRIVATE);
    }

    /** The active profile's id. */
    public int profileId() {
        return settings().getInt("profileId", 0);
    }

    public void switchProfile(int id) {
        settings().edit().putInt("profileId", id).apply();
    }

    public boolean isNatEnabled() {
        return settings().getBoolean("isNAT", false);
    }

    /** Stops what a crashed service left running. */
    public void crashRecovery() {
        Tunnel.stop();
    }

    /** Belongs to a remote configuration and analytics service that is not part of this build. */
    public void refreshContainerHolder() {
    }
}
