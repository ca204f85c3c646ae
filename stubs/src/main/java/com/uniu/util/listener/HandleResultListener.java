package com.uniu.util.listener;

/**
 * Replacement for the aggregator SDK: told how an HTTP request goes.
 */
public interface HandleResultListener
{
    void onStart();

    void onFinish();

    void onSuccess(String result);

    void onFailure(int statusCode, Object content);
}
