/*
 * Wraps UCGameSdk in a lazily created singleton and turns the SDK's events into UniuSDK callbacks.
 * init must run first: it stores the activity that every later call passes to UCGameSdk and starts
 * SDK initialisation with any pull-up data from the launching intent. It also registers the event
 * receiver, which is unregistered when UniuSDK delivers its onDestroy callback. A login event
 * stores the session id, and pay sends that id with the order details to the NotifyUrl server. The
 * account id and signature the server returns go into the SDK's pay call, and pay requests are
 * throttled to one per two seconds.
 */
package com.solnelor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.uniu.sdk.ActivityCallbackAdapter;
import com.uniu.sdk.PayParams;
import com.uniu.sdk.RoleInfoBean;
import com.uniu.sdk.UniuSDK;
import com.uniu.sdk.verify.LoginResult;
import com.uniu.util.http.OkHttpUtil;
import com.uniu.util.listener.HandleResultListener;
import com.uniu.util.utils.InfoToast;
import com.uniu.util.utils.UniuSDkLoger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 阿里SDK
 */
public class AliSDK
{
    private static final String TAG = AliSDK.class.getName();
    private static final String ERROR_INIT_ACTIVITY_NULL = "activity can not be initialized with null";

    private static AliSDK aliSDK;
    private boolean isInit = false;
    private Context context;
    private Activity activity;
    /**
     * Starts as NO_Identity and becomes Above_Eighteen on each login event. Its ordinal position
     * is sent as a string inside LoginResult.
     */
    public Constants.IDCardState userIdCardState = Constants.IDCardState.NO_Identity;//游客状态
    /**
     * Read once when the class is loaded, so UniuSDK's parameters must be available before AliSDK
     * is first touched. payOrder posts to this URL.
     */
    private static String NotifyUrl = UniuSDK.getInstance().getSDKParams().getString("NotifyUrl");
    private static String Port = UniuSDK.getInstance().getSDKParams().getString("Port");
    /**
     * Time in milliseconds of the last pay call that passed the throttle; it stays 0 until then.
     */
    private long lastPayTime;//上次支付时间
    private int initRetries;//本次初始化已重试次数
    //登录成功返回的 sid，支付时使用
    private String mSid = "";
    //sdk回调接口
    SDKEventReceiver receiver = new SDKEventReceiver()
    {
        // Each method handles the event whose number appears in its Subscribe annotation. No event
        // reaches them until AliInit registers the receiver.
        @Subscribe(event = 1)
        private void onInitSucc()
        {
            isInit = true;
            // Code 1 reports successful initialisation to UniuSDK.
            UniuSDK.getInstance().onResult(1, " init sdk success");
        }

        @Subscribe(event = 2)
        private void onInitFailed(String data)
        {
            //初始化失败后重新初始化
            UniuSDK.getInstance().onResult(2, " init sdk failed");
            // Each failure event starts another init without pull-up info, at most three times
            // for each call to init.
            if (initRetries++ < 3)
                ucSdkInit(activity, null);
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid)
        {
            //用户登录成功，保存 session id
            mSid = sid;
            // Every successful login is marked adult-verified. The empty strings in LoginResult
            // are left blank, and the channel id comes from the ChannelId parameter.
            userIdCardState = Constants.IDCardState.Above_Eighteen;
            String idCardState = String.valueOf(userIdCardState.ordinal());
            LoginResult loginResult = new LoginResult("", "", get_channel_id(), mSid, idCardState, "");
            UniuSDkLoger.e(TAG, "LoginSucCallU3D" + loginResult.toString());
            UniuSDK.getInstance().onLoginResult(loginResult);
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String data)
        {
            UniuSDK.getInstance().onResult(5, " login sdk failed:" + data);
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo)
        {
            if (orderInfo != null)
            {
                //创建订单成功
                String orderAmount = orderInfo.getOrderAmount();
                String orderId = orderInfo.getOrderId();
                String payWay = orderInfo.getPayWay();

            }
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo)
        {
            //支付未完成退出
            if (orderInfo != null)
            {
                String orderAmount = orderInfo.getOrderAmount();
                String orderId = orderInfo.getOrderId();
                String payWay = orderInfo.getPayWay();
                // A cancelled payment is reported as code 33, but only when the SDK supplies order
                // info.
                UniuSDK.getInstance().onResult(33, "pay canceled");
            }
        }

        @Subscribe(event = 13)
        private void onLogoutSucc()
        {
            // Logout success here and the account-switch request below both map to
            // UniuSDK.onLogout, so the game receives the same callback for either.
            UniuSDK.getInstance().onLogout();
        }

        @Subscribe(event = 14)
        private void onLogoutFailed()
        {
            Toast.makeText(context, "logout failed", Toast.LENGTH_SHORT).show();
        }

        @Subscribe(event = 15)
        private void onExit(String data)
        {
            // Confirming exit kills the process at once. Event 16, which is a cancel, does
            // nothing.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String data)
        {
            //用户取消退出
        }

        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String data)
        {
            // 切换账号事件回调
            UniuSDK.getInstance().onLogout();
        }
    };

    private AliSDK()
    {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static AliSDK getInstance()
    {
        if (aliSDK == null)
        {
            synchronized (AliSDK.class)
            {
                aliSDK = new AliSDK();
            }
        }
        return aliSDK;
    }

    public void SetBillServer(String billServer)
    {
    }

    /**
     * 初始化
     */
    public void init(Activity activity)
    {
        if (activity == null)
        {
            // A null activity is rejected before any field changes.
            throw new IllegalArgumentException(ERROR_INIT_ACTIVITY_NULL);
        }
        this.context = activity;
        this.activity = activity;
        // Resetting the counter gives each init call its own three retries after failure events.
        this.initRetries = 0;
        AliInit();
    }


    /**
     * 初始化阿里SDK
     */
    private void AliInit()
    {
        // The first attempt carries pull-up data from the activity's launching intent, while
        // retries from onInitFailed pass null.
        ucSdkInit(activity, getPullupInfo(activity.getIntent()));
        //注册SDK事件接收器
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
        // The adapter's onDestroy unregisters the receiver, so SDK events stop once UniuSDK
        // delivers onDestroy.
        UniuSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter()
        {
            @Override
            public void onDestroy()
            {
                super.onDestroy();
                //游戏停止的时候反注册SDK事件
                unRegisteSDKEventReceiver();
            }
        });
    }

    /**
     * 获取透传参数
     */
    private String getPullupInfo(Intent intent)
    {
        if (intent == null)
        {
            return null;
        }

        // The data URI string is preferred. The "data" extra is used only when the URI string is
        // null or empty, and null is returned when both are absent.
        String data = intent.getDataString();
        if (TextUtils.isEmpty(data))
        {
            data = intent.getStringExtra("data");
        }
        return data;
    }

    /**
     * 调用SDK初始化
     */
    private void ucSdkInit(Activity activity, String pullupInfo)
    {
        ParamInfo gameParamInfo = new ParamInfo();
        // QDGameAPPID must be a decimal integer string, because Integer.valueOf throws
        // NumberFormatException for anything else.
        gameParamInfo.setGameId(Integer.valueOf(UniuSDK.getInstance().getSDKParams().getString("QDGameAPPID")));
        String orientation = UniuSDK.getInstance().getSDKParams().getString("Orientation");
        // Only the exact value "sensorPortrait" selects portrait. Any other Orientation value, for
        // example "landscape", selects landscape.
        if (orientation.equals("sensorPortrait"))
            gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
        else
            gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
        /**
         * 传入游戏参数
         */
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        sdkParams.put("pullup_info", pullupInfo);

        try
        {
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
        }
        catch (AliLackActivityException e)
        {
            // A missing-activity error is only printed, and no failure result is reported to
            // UniuSDK from this method.
            e.printStackTrace();
        }
    }

    /**
     * 登录
     */
    public void login()
    {
        try
        {
            // The login outcome arrives through event 4 or 5. Both exception types are reported
            // with code 5, the same code the failure event uses.
            UCGameSdk.defaultSdk().login(activity, null);
        }
        catch (AliLackActivityException e)
        {
            e.printStackTrace();
            UniuSDK.getInstance().onResult(5, " login sdk failed:" + e);
        }
        catch (AliNotInitException e)
        {
            e.printStackTrace();
            UniuSDK.getInstance().onResult(5, " login sdk failed:" + e);
        }
    }

    /**
     * 注销
     */
    public void logout()
    {
        try
        {
            // Success or failure arrives as event 13 or 14. Exceptions thrown here are only
            // printed.
            UCGameSdk.defaultSdk().logout(activity, null);
        }
        catch (AliLackActivityException e)
        {
            e.printStackTrace();
        }
        catch (AliNotInitException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 退出
     */
    public void exit()
    {
        try
        {
            // The outcome of the SDK's exit dialog arrives as event 15, which kills the process,
            // or event 16, which does nothing.
            UCGameSdk.defaultSdk().exit(activity, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 数据统计
     *
     * @param roleInfoBean
     */
    public void submitGameData(RoleInfoBean roleInfoBean)
    {
        try
        {
            int type = roleInfoBean.getEvent();
            // Only event types 0, 1 and 2 are forwarded, all with the same role fields. Any other
            // type is ignored, and any exception is printed and swallowed.
            if (type == 1 || type == 0 || type == 2)
            {
                SDKParams params = new SDKParams();
                params.put("roleId", roleInfoBean.getRoleId());
                params.put("roleName", roleInfoBean.getRoleName());
                params.put("roleLevel", roleInfoBean.getRoleLevel());
                params.put("roleCTime", roleInfoBean.getCreateRoleTime());
                params.put("zoneId", roleInfoBean.getServerId());
                params.put("zoneName", roleInfoBean.getServerName());
                UCGameSdk.defaultSdk().submitRoleData(activity, params);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * 反注册事件接收器
     */
    public void unRegisteSDKEventReceiver()
    {
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
    }

    public void shareFile(String filename, String desc, boolean title) {

    }

    /**
     * 支付
     *
     * @param params
     */
    public void pay(PayParams params)
    {
        long time = System.currentTimeMillis();
        long interval = time - lastPayTime;
        // Calls within 2000 ms of the last accepted pay are dropped with a toast. lastPayTime only
        // moves on accepted calls, so repeated taps do not extend the wait: accepted at 10000, a
        // tap at 11500 is rejected (1500 < 2000), a tap at 12000 goes through. The first call
        // passes because lastPayTime starts at 0.
        if (interval < 2000)
        {//两次支付间隔不足2秒
            Toast.makeText(activity, "操作过于频繁，请2秒后重试", Toast.LENGTH_SHORT).show();
        }
        else
        {
            lastPayTime = time;
            payOrder(params);
        }
    }

    private void payOrder(final PayParams params)
    {
        DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // getMoney is in cents and becomes a two-decimal string with a point in every locale: 600
        // gives "6.00" and 1 gives "0.01".
        String money = format.format(params.getMoney() / 100.0F);
        //透传信息，供游戏服务器对账使用
        final String callbackInfo = params.getDeviceId() + "_" + params.getAccountId() + "_" + params.getRoleId() + "_" + params.getServerId() + "_" + params.getProductId();

        // The server receives the underscore-joined callbackInfo, the formatted amount, the order
        // id and the login sid. For example, device d1, account a2, role r3, server s4 and product
        // p5 give "d1_a2_r3_s4_p5". The sid is empty until the first login event.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("ctsGetSign", "ctsGetSign");
        paramMap.put("callbackinfo", callbackInfo);
        paramMap.put("amount", money);
        paramMap.put("cporderid", params.getOrderId());
        paramMap.put("sid", mSid);
        try
        {
            //向自己的服务器请求签名
            OkHttpUtil.getInstance().doPost(context, NotifyUrl, paramMap, new HandleResultListener()
            {
                @Override
                public void onStart()
                {

                }

                @Override
                public void onFinish()
                {

                }

                @Override
                public void onSuccess(String result)
                {
                    // The literal reply "error" is shown as a toast and reported as code 11. Any
                    // other reply is treated as the signed payload.
                    if ("error".equals(result))
                    {
                        Toast.makeText(activity, "创建订单失败", Toast.LENGTH_SHORT).show();
                        UniuSDkLoger.e(TAG, "to bill get uc orderInfo error");
                        UniuSDK.getInstance().onResult(11, result);
                    }
                    else
                    {
                        //服务器返回格式：accountId@_@sign
                        String[] results = result.split("@_@");
                        // Splitting "u123@_@abc" yields results[0] "u123", used as the SDK
                        // accountId, and results[1] "abc", used as the MD5 signature.
                        String uid = results[0];
                        String sign = results[1];
                        SDKParams sdkParams = new SDKParams();
                        sdkParams.put("callbackInfo", callbackInfo);
                        sdkParams.put("amount", money);
                        sdkParams.put("cpOrderId", params.getOrderId());
                        sdkParams.put("accountId", uid);
                        //MD5验签，签名由服务器返回
                        sdkParams.put("signType", "MD5");
                        sdkParams.put("sign", sign);

                        try
                        {
                            // The final pay outcome comes only from the SDK's own events. An
                            // exception here is logged without any result being sent to UniuSDK.
                            UCGameSdk.defaultSdk().pay(activity, sdkParams);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            UniuSDkLoger.e(TAG, "---------AliSDK---PAY---charge failed - Exception: " + e.toString());
                        }
                    }
                }

                @Override
                public void onFailure(final int statusCode, Object content)
                {
                    // The network-failure handling runs on the main thread because it shows a
                    // toast. It is reported as code 11, the same code as the "error" reply.
                    UniuSDK.getInstance().runOnMainThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            InfoToast.getInstance(activity).ToastHttpError(statusCode);
                            UniuSDK.getInstance().onResult(11, "服务器断开连接");
                            UniuSDkLoger.e(TAG, "---------AliSDK---PAY--服务器断开连接");
                        }
                    });
                }
            });
        }
        catch (final Exception e)
        {
            e.printStackTrace();

        }
    }

    /**
     * 获取渠道号
     *
     * @return
     */
    private String get_channel_id()
    {
        // Reads the ChannelId SDK parameter, which is sent with every LoginResult.
        return UniuSDK.getInstance().getSDKParams().getString("ChannelId");
    }

}
