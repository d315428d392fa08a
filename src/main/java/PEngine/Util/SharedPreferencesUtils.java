/*
 * Wraps one private SharedPreferences file chosen by name, with string reads that return null when
 * a key is absent and batched string writes.
 */
package PEngine.Util;

import android.content.Context;
import android.content.SharedPreferences;

/** One named preferences file. */
public class SharedPreferencesUtils {
    private final SharedPreferences prefs;

    public SharedPreferencesUtils(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Returns null when the key is absent. */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putValues(ContentValue... values) {
        SharedPreferences.Editor editor = prefs.edit();
        for (ContentValue value : values) {
            // Each value must be a String or null. Any other type throws ClassCastException before
            // anything is saved.
            editor.putString(value.key, (String) value.value);
        }
        // All pairs go in one edit, and apply writes them to disk in the background.
        editor.apply();
    }

    public static class ContentValue {
        String key;
        Object value;

        public ContentValue(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }
}
