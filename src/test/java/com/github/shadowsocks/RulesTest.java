/*
 * Robolectric tests for the preference helpers, ProfileManager's create, read, update and delete,
 * the device id and the signing lookup, all against ShadowsocksApplication.app. They check what
 * the helpers answer for stored, overwritten, cleared and absent values.
 */
package com.github.shadowsocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import PEngine.Util.SharedPreferencesUtils;
import PEngine.Util.Util;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.database.ProfileManager;
import com.github.shadowsocks.entity.Login;
import com.github.shadowsocks.utils.api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final ShadowsocksApplication app = ShadowsocksApplication.app;

    @Test
    public void preferencesAnswerEmptyOrNullWhenAbsent() {
        // An absent string key reads as "", but an absent object and an absent
        // SharedPreferencesUtils key read as null.
        assertEquals("", Util.getString(app, "namechus"));
        assertNull(Util.getObj(app, "account", Login.class));
        assertNull(new SharedPreferencesUtils(app, "setting").getString("SP_DEVICES_ID"));
        Login login = new Login();
        login.setAccount("alice");
        Util.saveObj(app, "account", login);
        assertEquals("alice", Util.getObj(app, "account", Login.class).getAccount());
        // Saving null clears the entry, for objects and strings alike, so the reads fall back to
        // null and "".
        Util.saveObj(app, "account", null);
        assertNull(Util.getObj(app, "account", Login.class));
        Util.saveString(app, "namechus", "日本 01");
        Util.saveString(app, "namechus", null);
        assertEquals("", Util.getString(app, "namechus"));
    }

    @Test
    public void profilesAreCreatedReadUpdatedAndDeleted() {
        ProfileManager profiles = app.profileManager;
        Profile first = new Profile();
        first.name = "日本 01";
        first.remotePort = 8388;
        profiles.createProfileDr(first);
        // createProfileDr sets the id on the profile it is given and also returns it. Both uses
        // here rely on that.
        Profile second = profiles.createProfileDr(new Profile());
        assertEquals(8388, profiles.getProfile(first.id).remotePort);
        first.route = "bypass-lan-china";
        profiles.updateProfile(first);
        assertEquals("bypass-lan-china", profiles.getProfile(first.id).route);
        // getAllProfiles lists first before second, so index 1 is the one created later.
        assertEquals(second.id, profiles.getAllProfiles().get(1).id);
        profiles.delProfile(first.id);
        assertNull(profiles.getProfile(first.id));
        assertEquals(1, profiles.getAllProfiles().size());
    }

    @Test
    public void deviceIdStaysTheSame() {
        String id = api.getDeviceId(app);
        assertFalse(id.isEmpty());
        assertEquals(id, api.getDeviceId(app));
    }

    @Test
    public void signIsThisAppsOwnNotAnotherPackages() {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo own = packages.getInternalMutablePackageInfo(app.getPackageName());
        own.signatures = new Signature[]{new Signature("0c0d")};
        PackageInfo other = new PackageInfo();
        other.packageName = "a.other.app";
        other.signatures = new Signature[]{new Signature("0a0b")};
        // other is installed before own, so a lookup that took the first listed package would
        // answer 0a0b. getSign must answer from the app's own package.
        packages.removePackage(own.packageName);
        packages.installPackage(other);
        packages.installPackage(own);
        assertEquals("0c0d", api.getSign(app));
    }
}
