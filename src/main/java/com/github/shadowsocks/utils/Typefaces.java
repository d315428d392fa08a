/*
 * get looks in a static map keyed by asset path and calls createFromAsset only on a miss. It is
 * synchronized, so concurrent callers share one load per path.
 */
package com.github.shadowsocks.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/** Typefaces from the assets, loaded once; null when the asset is missing. */
public class Typefaces {
    private static final Map<String, Typeface> cache = new HashMap<>();

    public static synchronized Typeface get(Context context, String assetPath) {
        if (!cache.containsKey(assetPath)) {
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (Exception e) {
                VayLog.e("Typefaces", "Could not get typeface '" + assetPath + "': " + e.getMessage());
            }
            // A failed load is stored as null too, so a missing asset is logged once and later
            // calls return null without trying again.
            cache.put(assetPath, typeface);
        }
        return cache.get(assetPath);
    }
}
