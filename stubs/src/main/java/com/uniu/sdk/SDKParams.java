package com.uniu.sdk;

import java.util.Properties;

/**
 * Replacement for the aggregator SDK: the params loaded from the app's assets.
 */
public class SDKParams extends Properties
{
    public String getString(String key)
    {
        return getProperty(key);
    }
}
