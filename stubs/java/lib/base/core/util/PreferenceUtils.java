// Replacement for the maker's base library (it cannot be had): the app's preferences, written for this app.
package lib.base.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values in the private preferences file named after the app's package;
 * each put applies its own edit, writing to disk in the background.
 */
public class PreferenceUtils {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String getString(String key, Context context, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static String getString(String key, Context context) {
        return getString(key, context, "");
    }

    public static int getInt(String key, Context context, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static boolean getBoolean(String key, Context context, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static long getLong(String key, Context context, long defaultValue) {
        return preferences(context).getLong(key, defaultValue);
    }

    public static void putString(String key, String value, Context context) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value, Context context) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static void putBoolean(String key, boolean value, Context context) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putLong(String key, long value, Context context) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public static boolean contains(String key, Context context) {
        return preferences(context).contains(key);
    }
}
