package com.uniu.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.uniu.sdk.verify.LoginResult;
import com.uniu.util.utils.UniuSDkLoger;

import java.io.IOException;
import java.io.InputStream;

/**
 * Replacement for the aggregator SDK that the game and its channel adapters are built on: it
 * keeps the params from the app's assets, hands lifecycle calls to the channel's callback and
 * gives the channel's results to the game, which here is the log.
 */
public class UniuSDK
{
    private static final String TAG = "UniuSDK";
    private static final String PARAMS_FILE = "uniu_sdk.properties";
    private static UniuSDK instance;
    private final SDKParams sdkParams = new SDKParams();
    private Context context;
    private ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter();

    public static UniuSDK getInstance()
    {
        if (instance == null)
        {
            instance = new UniuSDK();
        }
        return instance;
    }

    public void init(Context context)
    {
        this.context = context;
        try (InputStream in = context.getAssets().open(PARAMS_FILE))
        {
            sdkParams.load(in);
        }
        catch (IOException e)
        {
            UniuSDkLoger.e(TAG, "no " + PARAMS_FILE + ": " + e);
        }
    }

    public Context getContext()
    {
        return context;
    }

    public SDKParams getSDKParams()
    {
        return sdkParams;
    }

    public void onResult(int code, String msg)
    {
        UniuSDkLoger.i(TAG, "onResult code=" + code + " msg=" + msg);
    }

    public void onLoginResult(LoginResult result)
    {
        UniuSDkLoger.i(TAG, "onLoginResult " + result);
    }

    public void onLogout()
    {
        UniuSDkLoger.i(TAG, "onLogout");
    }

    public void setActivityCallback(ActivityCallbackAdapter callback)
    {
        activityCallback = callback;
    }

    public void runOnMainThread(Runnable runnable)
    {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void onStart()
    {
        activityCallback.onStart();
    }

    public void onPause()
    {
        activityCallback.onPause();
    }

    public void onResume()
    {
        activityCallback.onResume();
    }

    public void onStop()
    {
        activityCallback.onStop();
    }

    public void onRestart()
    {
        activityCallback.onRestart();
    }

    public void onDestroy()
    {
        activityCallback.onDestroy();
    }

    public void onNewIntent(Intent intent)
    {
        activityCallback.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        activityCallback.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        activityCallback.onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults)
    {
        activityCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
