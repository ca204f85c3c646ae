/*
 * Ends the app on creation: it finishes every activity in its task, then kills its own process.
 */
package com.rentetor.bridge.photo;

import android.app.Activity;
import android.os.Bundle;

/**
 * 确认退出后结束游戏
 */
public class ReConnectActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
