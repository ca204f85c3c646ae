package com.uniu.util.utils;

import android.util.Log;

/**
 * Replacement for the aggregator SDK's logger.
 */
public class UniuSDkLoger
{
    public static void e(String tag, String msg)
    {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg)
    {
        Log.i(tag, msg);
    }
}
