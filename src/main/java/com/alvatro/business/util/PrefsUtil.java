/*
 * Reads and writes typed values in one private SharedPreferences file named by PREFS_NAME. Each
 * call fetches the preferences from the given context, and getters return the supplied default
 * when the key is absent, with getString using null. Writers use commit, which saves synchronously
 * and returns whether the write succeeded.
 */
package com.alvatro.business.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    /**
     * Public and not final, so reassigning it makes every later call use a different file.
     */
    public static String PREFS_NAME = "uhui";

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int value = settings.getInt(key, defValue);
        return value;
    }

    public static String getString(final Context context, final String key) {
        return getStringOrDefault(context, key, null);
    }

    public static boolean getBoolean(final Context context, final String key, final boolean defValue) {
        final SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final boolean value = settings.getBoolean(key, defValue);
        return value;
    }

    /**
     * A value stored under the key with another type makes getString throw ClassCastException.
     */
    public static String getStringOrDefault(Context context, String key, String defValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String value = settings.getString(key, defValue);
        return value;
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        return editor.commit();
    }
}
