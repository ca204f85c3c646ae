package com.solnelor.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.uniu.sdk.PayParams;
import com.uniu.sdk.RoleInfoBean;
import com.uniu.sdk.UniuSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The aggregator's part for AliSDK: init, login, role data, pay and logout, printing the log.
 * Start the sign server first: java stubs/SignServer.java &
 * then: mvn -q test -Dtest=AliSDKExample
 */
@RunWith(RobolectricTestRunner.class)
public class AliSDKExample
{
    @Test
    public void run() throws InterruptedException
    {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UniuSDK.getInstance().init(activity);
        AliSDK aliSDK = AliSDK.getInstance();
        aliSDK.init(activity);
        awaitResults(1);
        aliSDK.login();
        awaitResults(2);

        RoleInfoBean role = new RoleInfoBean();
        role.setEvent(1);
        role.setRoleId("10001");
        role.setRoleName("勇者");
        role.setRoleLevel("1");
        role.setCreateRoleTime(String.valueOf(System.currentTimeMillis() / 1000));
        role.setServerId("1");
        role.setServerName("一区");
        aliSDK.submitGameData(role);

        PayParams pay = new PayParams();
        pay.setMoney(600);
        pay.setOrderId("order" + System.currentTimeMillis());
        pay.setDeviceId("device1");
        pay.setAccountId("account1");
        pay.setRoleId(role.getRoleId());
        pay.setServerId(role.getServerId());
        pay.setProductId("gem60");
        aliSDK.pay(pay);
        awaitResults(3);

        aliSDK.logout();
        awaitResults(4);
    }

    /** Runs what reaches the main thread until UniuSDK has logged that many results, 10 s at most. */
    private static void awaitResults(int count) throws InterruptedException
    {
        for (int i = 0; i < 400 && ShadowLog.getLogsForTag("UniuSDK").size() < count; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
