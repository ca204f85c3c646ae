package com.uniu.sdk.platform;

/**
 * Replacement for the aggregator SDK: told when the player confirms the exit.
 */
public interface UniuExitListener
{
    void onGameExit();
}
