/*
 * Robolectric tests of AliSDK on top of the UC game SDK. Before each test UniuSDK and AliSDK are
 * initialized on a fresh activity; each test then reads the UCGameSdk and UniuSDK log tags to see
 * what went down and what was reported back. fire() delivers SDK events through UCGameSdk's
 * private send. pay() keeps payments at least two seconds apart, even across tests, through the
 * static lastPay. signServer() answers the sign request on a local HTTP server and records each
 * decoded body.
 */
package com.solnelor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.uniu.sdk.PayParams;
import com.uniu.sdk.RoleInfoBean;
import com.uniu.sdk.UniuSDK;

import cn.uc.gamesdk.UCGameSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AliSDKTest
{
    /**
     * Static so the two-second gap holds across test instances, since JUnit creates a new instance
     * for each test. It is zero before the first pay, so the first wait is zero.
     */
    private static long lastPay;
    private Activity activity;
    private AliSDK aliSDK;

    @Before
    public void initOnActivity()
    {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // UniuSDK is initialized with the context first, as SDKManager does, before AliSDK.init.
        // The idle lets the init result reach the UniuSDK log.
        UniuSDK.getInstance().init(activity);
        aliSDK = AliSDK.getInstance();
        aliSDK.init(activity);
        idle();
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String last(String tag)
    {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        // Returns the newest message for the tag, or null when nothing has been logged.
        return items.isEmpty() ? null : items.get(items.size() - 1).msg;
    }

    private static void assertFields(String text, String... fields)
    {
        for (String field : fields)
        {
            // Only containment is checked, so the order of fields and any extra fields do not
            // matter.
            assertTrue(field + " in " + text, text.contains(field));
        }
    }

    /**
     * Delivers a UC event through the UC stand-in's own delivery to the registered receivers.
     */
    private static void fire(int event, Object data) throws Exception
    {
        // send is private and takes an int and an Object, so reflection lets a test deliver any
        // event id and payload. idle then runs whatever the receivers posted.
        Method send = UCGameSdk.class.getDeclaredMethod("send", int.class, Object.class);
        send.setAccessible(true);
        send.invoke(UCGameSdk.defaultSdk(), event, data);
        idle();
    }

    @Test
    public void initPassesGameParamsAndReportsSuccess() throws Exception
    {
        // The game id and orientation from the params must reach the UC init call, and the first
        // init must report success on UniuSDK.
        assertTrue(last("UCGameSdk").contains("gameId=1234567, orientation=LANDSCAPE"));
        assertEquals("onResult code=1 msg= init sdk success", last("UniuSDK"));

        // A data URI on the launching intent is passed as pullup_info. Once the intent has no
        // data, the "data" extra is used instead.
        Intent intent = new Intent().setData(Uri.parse("uc://pullup?a=1")).putExtra("data", "extra");
        aliSDK.init(Robolectric.buildActivity(Activity.class, intent).setup().get());
        assertTrue(last("UCGameSdk").contains("pullup_info=uc://pullup?a=1"));
        intent.setData(null);
        // Orientation "sensorPortrait" is expected to map to PORTRAIT. Initializing UniuSDK again
        // loads its params anew.
        UniuSDK.getInstance().getSDKParams().setProperty("Orientation", "sensorPortrait");
        aliSDK.init(Robolectric.buildActivity(Activity.class, intent).setup().get());
        UniuSDK.getInstance().init(activity);
        assertTrue(last("UCGameSdk").contains("pullup_info=extra"));
        assertTrue(last("UCGameSdk").contains("orientation=PORTRAIT"));
        assertThrows(IllegalArgumentException.class, () -> aliSDK.init(null));

        ShadowLog.clear();
        // Five deliveries of event 2 are expected to end in one "init sdk failed" report. Over the
        // same span UCGameSdk logs only three lines.
        for (int failure = 0; failure < 5; failure++)
        {
            fire(2, "failed");
        }
        assertEquals("onResult code=2 msg= init sdk failed", last("UniuSDK"));
        assertEquals(3, ShadowLog.getLogsForTag("UCGameSdk").size());
    }

    @Test
    public void loginReportsChannelSessionAndAdultState() throws Exception
    {
        aliSDK.login();
        idle();
        String result = last("UniuSDK");
        // The sid must be a 36-character lowercase hex and hyphen string. idCardState=1 is the
        // ordinal of Above_Eighteen in Constants.IDCardState.
        assertTrue(result, result.matches("onLoginResult LoginResult\\{userId=, userName=, channelId=uc, "
                + "sid=[0-9a-f-]{36}, idCardState=1, extension=}"));

        Field initialized = UCGameSdk.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // Clearing UCGameSdk's private initialized flag makes the next login fail. It must be
        // reported as code 5, carrying the exception's class name.
        initialized.setBoolean(UCGameSdk.defaultSdk(), false);
        ShadowLog.clear();
        aliSDK.login();
        assertEquals("onResult code=5 msg= login sdk failed:cn.gundam.sdk.shell.exception.AliNotInitException",
                last("UniuSDK"));
    }

    @Test
    public void logoutReportsAndFailsWhenNobodyIsLoggedIn() throws Exception
    {
        // The first logout after a login reports onLogout. A second logout, with nobody logged in,
        // shows the "logout failed" toast instead. Event 23 must also report onLogout.
        aliSDK.login();
        aliSDK.logout();
        idle();
        assertEquals("onLogout", last("UniuSDK"));
        aliSDK.logout();
        idle();
        assertEquals("logout failed", ShadowToast.getTextOfLatestToast());

        ShadowLog.clear();
        fire(23, "switch");
        assertEquals("onLogout", last("UniuSDK"));
    }

    @Test
    public void submitGameDataSendsRoleForEventsZeroToTwo()
    {
        RoleInfoBean role = new RoleInfoBean();
        role.setRoleName("name");
        role.setRoleLevel("9");
        role.setCreateRoleTime("1700000000");
        role.setServerId("s1");
        role.setServerName("zone one");
        // Events 0 to 3 are submitted, plus a null role, yet only three submitRoleData lines may
        // appear, the last carrying r2. So event 3 and null must send nothing.
        for (int event = 0; event <= 3; event++)
        {
            role.setEvent(event);
            role.setRoleId("r" + event);
            aliSDK.submitGameData(role);
        }
        aliSDK.submitGameData(null);
        assertEquals(3, ShadowLog.getLogsForTag("UCGameSdk").stream()
                .filter(item -> item.msg.startsWith("submitRoleData")).count());
        // Expected mapping: createRoleTime arrives as roleCTime, serverId as zoneId and serverName
        // as zoneName.
        assertFields(last("UCGameSdk"), "roleId=r2", "roleName=name", "roleLevel=9", "roleCTime=1700000000",
                "zoneId=s1", "zoneName=zone one");
    }

    @Test
    public void exitKillsTheProcess()
    {
        // After posted work runs, exit must have killed the process.
        aliSDK.exit();
        idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * Pays once the last pay is two seconds old, after AliSDK's own wait.
     */
    private void pay(int money, String orderId) throws InterruptedException
    {
        // Sleeps until 2001 ms after the previous pay. For example, with lastPay at 10,000 and now
        // at 10,500 it sleeps 1,501 ms; if that time has already passed, Math.max makes it zero.
        Thread.sleep(Math.max(0, lastPay + 2001 - System.currentTimeMillis()));
        PayParams params = new PayParams();
        params.setMoney(money);
        params.setOrderId(orderId);
        params.setDeviceId("dev");
        params.setAccountId("acc");
        params.setRoleId("role");
        params.setServerId("srv");
        params.setProductId("prod");
        // Clearing the log before paying lets result() find this pay's own onResult, not an
        // earlier one.
        ShadowLog.clear();
        aliSDK.pay(params);
        // The time is taken after pay() returns, so the next gap counts from the end of this call.
        lastPay = System.currentTimeMillis();
    }

    private static String result() throws InterruptedException
    {
        // Polls up to 200 times, 25 ms apart, which is about five seconds, idling the looper so
        // results posted from the network call get delivered. On timeout it still returns the
        // newest line, which may not be an onResult.
        for (int i = 0; i < 200 && (last("UniuSDK") == null || !last("UniuSDK").startsWith("onResult")); i++)
        {
            Thread.sleep(25);
            idle();
        }
        return last("UniuSDK");
    }

    private static HttpServer signServer(final String answer, final List<String> posted) throws Exception
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/uc/sign", exchange ->
        {
            // The whole body is URL-decoded, so field checks can match plain text such as
            // "amount=6.00".
            posted.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8), "UTF-8"));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The declared length is the byte count of the UTF-8 answer, not its character count.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    @Test
    public void payGetsSignThenPaysWithItAndDropsQuickRepeats() throws Exception
    {
        // Logging in first provides the session id that the sign request must carry as sid.
        aliSDK.login();
        idle();
        List<String> posted = new ArrayList<>();
        HttpServer server = signServer("uid1@_@sig1", posted);
        try
        {
            pay(600, "order1");
            // A second pay made at once is refused with a toast and reported as canceled with code
            // 33. It never reaches the server, which is why posted ends with two entries.
            aliSDK.pay(new PayParams());
            assertEquals("操作过于频繁，请2秒后重试", ShadowToast.getTextOfLatestToast());
            assertEquals("onResult code=33 msg=pay canceled", result());
            // Money 600 is posted as amount 6.00, hundredths to units. callbackinfo joins device,
            // account, role, server and product ids with underscores.
            assertFields(posted.get(0), "ctsGetSign=ctsGetSign", "callbackinfo=dev_acc_role_srv_prod",
                    "amount=6.00", "cporderid=order1");
            assertTrue(posted.get(0).matches(".*sid=[0-9a-f-]{36}.*"));
            // The answer "uid1@_@sig1" splits at "@_@" into the accountId and the sign used in the
            // UC pay call.
            assertFields(last("UCGameSdk"), "callbackInfo=dev_acc_role_srv_prod", "amount=6.00",
                    "cpOrderId=order1", "accountId=uid1", "signType=MD5", "sign=sig1");

            // A format that followed the default locale would write "0,01" under German rules, so
            // the check for "0.01" requires a locale-independent amount. finally restores US.
            Locale.setDefault(Locale.GERMANY);
            pay(1, "order2");
            result();
            assertTrue(posted.get(1).contains("amount=0.01"));
            assertEquals(2, posted.size());
        }
        finally
        {
            Locale.setDefault(Locale.US);
            server.stop(0);
        }
    }

    @Test
    public void payReportsSignErrorAndLostServer() throws Exception
    {
        HttpServer server = signServer("error", new ArrayList<String>());
        try
        {
            pay(600, "order3");
            // A server answering "error" gives code 11 with that text and the order-failed toast.
            // Once the server is stopped, the next pay reports a lost connection and a
            // network-error toast.
            assertEquals("onResult code=11 msg=error", result());
            assertEquals("创建订单失败", ShadowToast.getTextOfLatestToast());
        }
        finally
        {
            server.stop(0);
        }
        pay(600, "order4");
        assertEquals("onResult code=11 msg=服务器断开连接", result());
        assertEquals("网络错误：0", ShadowToast.getTextOfLatestToast());
    }
}
