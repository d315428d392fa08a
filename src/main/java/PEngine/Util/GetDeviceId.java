package PEngine.Util;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/** A device id that stays the same once made: the saved one, else ANDROID_ID, else a random UUID. */
public class GetDeviceId {
    private static final String KEY = "deviceId";

    public static String getDeviceId(Context context) {
        SharedPreferencesUtils prefs = new SharedPreferencesUtils(context, "device");
        String id = prefs.getString(KEY);
        if (id == null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
        saveDeviceID(id, context);
        return id;
    }

    public static void saveDeviceID(String id, Context context) {
        new SharedPreferencesUtils(context, "device").putValues(new SharedPreferencesUtils.ContentValue(KEY, id));
    }
}
