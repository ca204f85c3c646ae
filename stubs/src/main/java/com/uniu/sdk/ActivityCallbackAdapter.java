package com.uniu.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Replacement for the aggregator SDK: the activity's lifecycle as a channel receives it; each
 * method does nothing until a channel overrides it.
 */
public class ActivityCallbackAdapter
{
    public void onStart()
    {
    }

    public void onPause()
    {
    }

    public void onResume()
    {
    }

    public void onStop()
    {
    }

    public void onRestart()
    {
    }

    public void onDestroy()
    {
    }

    public void onNewIntent(Intent intent)
    {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults)
    {
    }
}
