package com.uniu.util.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Replacement for the aggregator SDK's toasts.
 */
public class InfoToast
{
    private final Context context;

    private InfoToast(Context context)
    {
        this.context = context;
    }

    public static InfoToast getInstance(Context context)
    {
        return new InfoToast(context);
    }

    public void ToastHttpError(int statusCode)
    {
        Toast.makeText(context, "网络错误：" + statusCode, Toast.LENGTH_SHORT).show();
    }
}
