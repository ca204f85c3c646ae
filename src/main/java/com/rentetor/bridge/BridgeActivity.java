/*
 * Runs as the Unity host activity and first hands itself to SDKManager, then starts the SDK from
 * SDKManager only after a privacy choice. That choice is kept in shared preferences under the key
 * "yes_privacy". onCreate reads the stored record and either initialises at once or shows
 * PrivacyDialog, whose buttons write the record and then initialise or quit the app. onStart,
 * onPause, onResume, onStop, onRestart, onDestroy, onNewIntent, onActivityResult and
 * onConfigurationChanged each call UniuSDK before the superclass. Audio focus is requested on
 * resume and released on pause. A runtime-permission path stores the time of a denial so the
 * request is not repeated within two days of it.
 */
package com.rentetor.bridge;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayerActivity;
import com.uniu.sdk.UniuSDK;
import com.uniu.sdk.platform.UniuExitListener;
import com.uniu.sdk.platform.UniuPlatform;
import com.uniu.util.utils.SharedPreferencesUtil;
import com.uniu.util.utils.UniuSDkLoger;
import com.rentetor.bridge.photo.PrivacyDialog;
import com.rentetor.bridge.photo.ReConnectActivity;

import java.util.ArrayList;
import java.util.List;

public class BridgeActivity extends UnityPlayerActivity
{
    private static final String TAG = "BridgeActivity";

    /**
     * Only logs focus changes. The same listener instance is passed to both the request and the
     * abandon call in muteAudio, so the system can pair the two.
     */
    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener()
            {
                @Override
                public void onAudioFocusChange(int focusChange)
                {
                    Log.d(TAG, "onAudioFocusChange focusChange = " + focusChange);
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The context must be handed to SDKManager before any branch below calls
        // getSDKInterface().init, so this line stays first.
        SDKManager.setContext(this);//设置sdk

        // The stored value takes one of three forms: "yes_privacy" after consent, "no_privacy", or
        // a millisecond timestamp written when consent was refused. An empty value means no choice
        // was ever recorded, and the dialog is shown.
        if (!SharedPreferencesUtil.getValue(this, "yes_privacy", "").isEmpty())//已有隐私协议记录
        {
            String flag = SharedPreferencesUtil.getValue(this, "yes_privacy", "");
            if (flag.equals("yes_privacy"))
            {
                SDKManager.getSDKInterface().init(this);

            }
            else if (flag.equals("no_privacy"))
            {
                // The three listed package names always get the dialog again. Every other package
                // overwrites the record with the current time, which sends the next launch into
                // the timestamp branch, and initialises now.
                if (getPackageName().equals("com.rentetor.xinwu.mi")
                        ||getPackageName().equals("com.rentetor.xinwu.huawei")
                        ||getPackageName().equals("com.tencent.tmgp.rentetor.xinw"))
                {
                    showPrivacyWindow();
                }
                else
                {
                    SharedPreferencesUtil.saveValue(this, "yes_privacy",
                            System.currentTimeMillis() + "");
                    SDKManager.getSDKInterface().init(this);
                }

            }
            else
            {
                //记录的是拒绝时间
                if (getPackageName().equals("com.rentetor.xinwu.mi")
                        ||getPackageName().equals("com.rentetor.xinwu.huawei")
                        ||getPackageName().equals("com.tencent.tmgp.rentetor.xinw"))
                {
                    // For the listed packages a stored refusal brings the dialog back on every
                    // launch, with no waiting period.
                    showPrivacyWindow();
                }
                else
                {
                    // Time elapsed since the refusal. 2 * 24 * 60 * 60 * 1000 is 172,800,000 ms,
                    // which is two days and still fits in an int. A refusal stored at
                    // 1,000,000,000 and a launch at 1,172,800,000 reach the threshold and show the
                    // dialog; one millisecond earlier, the SDK initialises without asking.
                    long time = System.currentTimeMillis() - Long.parseLong(flag);
                    if (time >= 2 * 24 * 60 * 60 * 1000)
                    {
                        showPrivacyWindow();
                    }
                    else
                    {
                        SDKManager.getSDKInterface().init(this);
                    }
                }
            }

        }
        else
        {
            showPrivacyWindow();
        }
    }

    /**
     * 请求或放弃音频焦点
     *
     * @param bPause
     * @return
     */
    public boolean muteAudio(boolean bPause)
    {
        UniuSDkLoger.e(TAG, "muteAudio=" + bPause);
        boolean result = false;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // true requests transient focus on the music stream and is passed from onResume; false
        // abandons focus and is passed from onPause. The result is whether the system answered
        // AUDIOFOCUS_REQUEST_GRANTED.
        if (bPause)
        {
            result = (audioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        }
        else
        {
            result = (audioManager.abandonAudioFocus(mOnAudioFocusChangeListener)
                    == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        }
        Log.d(TAG, "pauseMusic bMute=" + bPause + " result=" + result);
        return result;
    }

    private void showPrivacyWindow()
    {
        // Both buttons write the "yes_privacy" record before dismissing the dialog, so onCreate on
        // the next launch finds a stored decision.
        final PrivacyDialog.Builder builder = new PrivacyDialog.Builder(this, false);
        builder.setPositiveButton(new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                SharedPreferencesUtil.saveValue(BridgeActivity.this,
                        "yes_privacy", "yes_privacy");
                UniuSDkLoger.i(TAG,"---dialog--success");
                dialog.dismiss();
                SDKManager.getSDKInterface().init(BridgeActivity.this);
            }
        });

        builder.setNegativeButton(new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

                // A refusal is stored as the current time in milliseconds, which onCreate later
                // compares with the two-day window.
                SharedPreferencesUtil.saveValue(BridgeActivity.this, "yes_privacy",
                        System.currentTimeMillis() + "");
                UniuSDkLoger.i(TAG,"---dialog--false");
                dialog.dismiss();
                // Two listed package names finish the activity and end the process on refusal. All
                // other packages still initialise the SDK, and only the stored record differs.
                if (getPackageName().equals("com.rentetor.xinwu.mi")
                        ||getPackageName().equals("com.tencent.tmgp.rentetor.xinw"))
                {
                    finish();
                    System.exit(0);
                }
                else
                {
                    SDKManager.getSDKInterface().init(BridgeActivity.this);
                }
            }
        });
        builder.create().setCancelable(false);
        builder.create().show();
    }

    private void getAllPermission()
    {
        UniuSDkLoger.e(TAG, "getAllPermission=");
        // Below API 23 the SDK is initialised directly without any runtime request. On API 23 and
        // above, four listed package names also skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)//api23以上版本
        {
            if (getPackageName().equals("com.rentetor.xinwu.pdl")
                    || getPackageName().equals("com.rentetor.xinwu.mi")
                    ||getPackageName().equals("com.rentetor.xinwu.qihoo")
                    ||getPackageName().equals("com.rentetor.xinwu.nearme.gamecenter"))
            {
                //无需申请权限
                SDKManager.getSDKInterface().init(this);
            }
            else
            {
                // Collects which of the two permissions are not yet granted. If both are granted,
                // no request is made and the SDK initialises.
                List<String> missingPermissions = new ArrayList<>();
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE};

                for (int i = 0; i < permissions.length; i++)
                {
                    if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED)
                    {
                        missingPermissions.add(permissions[i]);
                    }
                }
                if (missingPermissions.size() == 0)
                {
                    //权限已全部授予，直接初始化sdk
                    SDKManager.getSDKInterface().init(this);
                }
                else
                {
                    //重复询问判断
                    String deniedTime = SharedPreferencesUtil.getValue(BridgeActivity.this,
                            "NO_Permissions_time", "");
                    // NO_Permissions_time holds the time of the last denial, written by
                    // onRequestPermissionsResult. Within two days of that time the SDK initialises
                    // without asking. After two days the record is cleared and the request is made
                    // again, and with no record the request is made at once.
                    if (!deniedTime.isEmpty())
                    {
                        long time = System.currentTimeMillis() - Long.parseLong(deniedTime);
                        if (time >= 2 * 24 * 60 * 60 * 1000)
                        {//超过两天
                            SharedPreferencesUtil.saveValue(BridgeActivity.this,
                                    "NO_Permissions_time",
                                    "");
                            if (missingPermissions.size() > 0)
                            {
                                // The whole permissions array is requested, not only the missing
                                // entries. Initialisation then waits for
                                // onRequestPermissionsResult with code 4097.
                                ActivityCompat.requestPermissions(this, permissions, 4097);
                            }
                        }
                        else
                        {
                            SDKManager.getSDKInterface().init(this);
                        }
                    }
                    else
                    {
                        if (missingPermissions.size() > 0)
                        {
                            ActivityCompat.requestPermissions(this, permissions, 4097);
                        }
                    }
                }
            }
        }
        else
        {
            SDKManager.getSDKInterface().init(this);
        }
    }

    @Override
    protected void onStart()
    {
        // UniuSDK is called before the superclass here, as in the other forwarding callbacks. This
        // method also resumes mUnityPlayer and signals that window focus was gained directly,
        // without waiting for the system focus callback.
        UniuSDK.getInstance().onStart();
        super.onStart();
        mUnityPlayer.resume();
        this.onWindowFocusChanged(true);
    }

    public void onPause()
    {
        UniuSDK.getInstance().onPause();
        super.onPause();
        // Releases the audio focus taken in onResume.
        muteAudio(false);
    }

    public void onResume()
    {
        UniuSDK.getInstance().onResume();
        super.onResume();
        // Requests transient audio focus each time the activity comes to the foreground.
        muteAudio(true);
    }

    public void onStop()
    {
        UniuSDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onRestart()
    {
        UniuSDK.getInstance().onRestart();
        super.onRestart();
    }

    protected void onDestroy()
    {
        UniuSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        UniuSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        UniuSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        UniuSDK.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed here by returning true and never reaches the Unity player. The platform
        // runs its exit flow, and only its confirm callback opens ReConnectActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            UniuPlatform.getInstance().exitSDK(new UniuExitListener()
            {
                @Override
                public void onGameExit()
                {
                    //点击确定回调
                    Intent intent = new Intent(BridgeActivity.this, ReConnectActivity.class);
                    startActivity(intent);
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //权限申请回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UniuSDkLoger.e(TAG, "requestCode=" + requestCode);
        // 4097 is the code used by getAllPermission. One denied entry is enough to store the
        // current time for the two-day check, but the SDK is initialised whether or not anything
        // was granted. Any other request code is forwarded to UniuSDK.
        if (requestCode == 4097)
        {
            boolean isFailed = false;
            for (int i = 0; i < grantResults.length; i++)
            {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                {
                    isFailed = true;
                    break;
                }
            }
            if (isFailed)
            {
                SharedPreferencesUtil.saveValue(BridgeActivity.this, "NO_Permissions_time",
                        System.currentTimeMillis() + "");
            }
            SDKManager.getSDKInterface().init(this);
        }
        else
        {
            UniuSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Built on the first call to showPermissionDialog and reused afterwards, so repeated calls
     * show the same dialog instance.
     */
    AlertDialog mPermissionDialog;
    private void showPermissionDialog()
    {
        if (mPermissionDialog == null)
        {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("权限已被禁用，会影响部分游戏功能，请到设置页面手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            mPermissionDialog.dismiss();
                            // The package: URI opens this app's system details page, where
                            // permissions can be granted by hand.
                            Uri uri = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            mPermissionDialog.dismiss();
                        }
                    }).create();
        }
        mPermissionDialog.show();
    }

}
