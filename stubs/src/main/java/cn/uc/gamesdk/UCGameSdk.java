package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the UC game SDK, the channel's sign-in and billing service. It does no real
 * sign-in or payment: init and login succeed, and every payment ends unpaid. Events go to the
 * registered receivers on the main thread.
 */
public class UCGameSdk
{
    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk sdk = new UCGameSdk();
    private final Set<SDKEventReceiver> receivers = new CopyOnWriteArraySet<>();
    private boolean initialized;
    private String sid;

    public static UCGameSdk defaultSdk()
    {
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver)
    {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver)
    {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException
    {
        if (activity == null)
        {
            throw new AliLackActivityException();
        }
        Log.i(TAG, "initSdk " + params);
        initialized = true;
        send(1, null);
    }

    public void login(Activity activity, String extra) throws AliLackActivityException, AliNotInitException
    {
        if (!initialized)
        {
            throw new AliNotInitException();
        }
        sid = UUID.randomUUID().toString();
        send(4, sid);
    }

    public void logout(Activity activity, String extra) throws AliLackActivityException, AliNotInitException
    {
        if (sid == null)
        {
            send(14, null);
        }
        else
        {
            sid = null;
            send(13, null);
        }
    }

    public void exit(Activity activity, String extra)
    {
        send(15, null);
    }

    public void submitRoleData(Activity activity, SDKParams params)
    {
        Log.i(TAG, "submitRoleData " + params);
    }

    public void pay(Activity activity, SDKParams params)
    {
        Log.i(TAG, "pay " + params);
        send(8, new OrderInfo(String.valueOf(params.get("cpOrderId")),
                String.valueOf(params.get("amount")), ""));
    }

    /**
     * Delivery is posted, so a receiver registered right after the call still gets the event.
     */
    private void send(final int event, final Object data)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                for (SDKEventReceiver receiver : receivers)
                {
                    for (Method method : receiver.getClass().getDeclaredMethods())
                    {
                        Subscribe subscribe = method.getAnnotation(Subscribe.class);
                        if (subscribe != null && subscribe.event() == event)
                        {
                            try
                            {
                                method.setAccessible(true);
                                method.invoke(receiver, method.getParameterTypes().length == 0
                                        ? new Object[0] : new Object[]{data});
                            }
                            catch (ReflectiveOperationException e)
                            {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
            }
        });
    }
}
