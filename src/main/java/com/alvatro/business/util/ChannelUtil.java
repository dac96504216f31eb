/*
 * On each call copies the CHANNEL value from the application's manifest metadata into default
 * shared preferences under "bidValue", unless a value is already stored there. Any failure in that
 * step is caught and only printed. The returned channel is the constant "c1", whatever was read or
 * stored.
 */
package com.alvatro.business.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alvatro.business.common.UhuiApplication;

public class ChannelUtil
{
    public static String getChannel()
    {
        try
        {
            try
            {
                // An empty CHANNEL is not saved, so in that case the metadata is read again on the
                // next call.
                if (ChannelUtil.getPref(UhuiApplication.getAppContext(), "bidValue") == null)
                {
                    String channel = UhuiApplication.getAppContext().getPackageManager().getApplicationInfo(UhuiApplication.getAppContext().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("CHANNEL");
                    if (!TextUtils.isEmpty(channel))
                        ChannelUtil.savePref(UhuiApplication.getAppContext(), "bidValue", channel);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        } catch (Throwable e)
        {
        }
        return "c1";
    }

    private static String getPref(Context context, String key)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(key, null);
    }

    /**
     * commit writes synchronously before returning.
     */
    private static void savePref(Context c, String key, String value)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
