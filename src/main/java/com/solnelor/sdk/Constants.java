package com.solnelor.sdk;

public class Constants
{
    // AliSDK reports the ordinal, so the order stays as it is.
    public enum IDCardState
    {
        NO_Identity,
        Above_Eighteen
    }
}
