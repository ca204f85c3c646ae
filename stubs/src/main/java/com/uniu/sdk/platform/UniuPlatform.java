package com.uniu.sdk.platform;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.uniu.sdk.UniuSDK;

/**
 * Replacement for the aggregator SDK's platform calls.
 */
public class UniuPlatform
{
    private static UniuPlatform instance;

    public static UniuPlatform getInstance()
    {
        if (instance == null)
        {
            instance = new UniuPlatform();
        }
        return instance;
    }

    /**
     * Asks on the game's activity whether to exit; only the confirm button calls the listener.
     */
    public void exitSDK(final UniuExitListener listener)
    {
        new AlertDialog.Builder(UniuSDK.getInstance().getContext())
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        listener.onGameExit();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
