package com.uniu.util.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Replacement for the aggregator SDK: string values in one preferences file.
 */
public class SharedPreferencesUtil
{
    private static final String FILE = "uniu_sdk";

    private static SharedPreferences preferences(Context context)
    {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key, String defValue)
    {
        return preferences(context).getString(key, defValue);
    }

    public static void saveValue(Context context, String key, String value)
    {
        preferences(context).edit().putString(key, value).apply();
    }
}
