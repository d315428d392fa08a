package PEngine.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's one preferences file: strings, and objects stored as JSON. Saving null removes the key.
 */
public class Util {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("util", Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        if (value == null) {
            prefs(context).edit().remove(key).apply();
        } else {
            prefs(context).edit().putString(key, value).apply();
        }
    }

    /** Returns "" when the key is absent. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void saveObj(Context context, String key, Object value) {
        saveString(context, key, value == null ? null : new Gson().toJson(value));
    }

    /** Returns null when the key is absent. */
    public static <T> T getObj(Context context, String key, Class<T> type) {
        String json = prefs(context).getString(key, null);
        return json == null ? null : new Gson().fromJson(json, type);
    }
}
