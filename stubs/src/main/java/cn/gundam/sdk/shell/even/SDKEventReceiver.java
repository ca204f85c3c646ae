package cn.gundam.sdk.shell.even;

/**
 * Stand-in for the UC game SDK: a receiver's methods marked with {@link Subscribe} get its events.
 */
public abstract class SDKEventReceiver
{
}
