/*
 * Passes error messages to android.util.Log.e under the given tag.
 */
package com.github.shadowsocks.utils;

import android.util.Log;

public class VayLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
