package com.rentetor.bridge;

import android.content.Context;

import com.solnelor.sdk.AliSDK;
import com.uniu.sdk.UniuSDK;

/**
 * 渠道SDK管理
 */
public class SDKManager
{
    private static Context mContext;

    /**
     * Loads the aggregator's params, which AliSDK reads when it is first touched.
     */
    public static void setmContext(Context context)
    {
        mContext = context;
        UniuSDK.getInstance().init(context);
    }

    public static AliSDK getSDKInterface()
    {
        return AliSDK.getInstance();
    }
}
