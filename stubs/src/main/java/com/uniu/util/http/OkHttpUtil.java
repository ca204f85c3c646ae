package com.uniu.util.http;

import android.content.Context;

import com.uniu.sdk.UniuSDK;
import com.uniu.util.listener.HandleResultListener;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Replacement for the aggregator SDK's HTTP helper, on OkHttp. The listener hears onStart at
 * once, then onSuccess or onFailure and onFinish on the main thread.
 */
public class OkHttpUtil
{
    private static OkHttpUtil instance;
    private final OkHttpClient client = new OkHttpClient();

    public static OkHttpUtil getInstance()
    {
        if (instance == null)
        {
            instance = new OkHttpUtil();
        }
        return instance;
    }

    /**
     * Posts the params as a form; a status other than 2xx, or 0 when no answer came, is a failure.
     */
    public void doPost(Context context, String url, Map<String, Object> params,
                       final HandleResultListener listener)
    {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> param : params.entrySet())
        {
            form.add(param.getKey(), String.valueOf(param.getValue()));
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        listener.onStart();
        client.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                deliver(listener, 0, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                deliver(listener, response.code(), response.body().string(), null);
            }
        });
    }

    private void deliver(final HandleResultListener listener, final int statusCode,
                         final String body, final IOException error)
    {
        UniuSDK.getInstance().runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (statusCode >= 200 && statusCode < 300)
                {
                    listener.onSuccess(body);
                }
                else
                {
                    listener.onFailure(statusCode, error != null ? error : body);
                }
                listener.onFinish();
            }
        });
    }
}
