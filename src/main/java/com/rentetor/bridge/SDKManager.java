package com.rentetor.bridge;

import android.content.Context;

import com.solnelor.sdk.AliSDK;
import com.uniu.sdk.UniuSDK;

/**
 * 渠道SDK管理
 */
public class SDKManager
{
    /**
     * Hands the context to the aggregator, which keeps it and loads its params, read by AliSDK
     * when it is first touched.
     */
    public static void setContext(Context context)
    {
        UniuSDK.getInstance().init(context);
    }

    public static AliSDK getSDKInterface()
    {
        return AliSDK.getInstance();
    }
}
