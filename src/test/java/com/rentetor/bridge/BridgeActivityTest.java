/*
 * Robolectric tests of BridgeActivity as seen from outside. launch() builds the activity and runs
 * the main looper; each test then reads the privacy dialog, the record stored under "yes_privacy"
 * and UniuSDK's log, where each "init sdk success" line counts as one init. The tests expect
 * stored records to decide between asking and initializing at once. They also check audio focus,
 * the forwarding of lifecycle callbacks to UniuSDK, the unregistering of a receiver at destroy,
 * the back-key exit path and the permission answer. Log and preferences start empty in each test,
 * so counts restart at zero.
 */
package com.rentetor.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;


import com.rentetor.bridge.photo.ReConnectActivity;
import com.uniu.sdk.ActivityCallbackAdapter;
import com.uniu.sdk.UniuSDK;
import com.uniu.util.utils.SharedPreferencesUtil;

import cn.uc.gamesdk.UCGameSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeActivityTest
{
    /**
     * Two days in milliseconds: 2*24*60*60*1000 = 172,800,000. A stored refusal younger than this
     * is expected to skip the dialog, and one this old to bring it back.
     */
    static final long TWO_DAYS = 2 * 24 * 60 * 60 * 1000L;

    static void idle()
    {
        // Runs every task posted to the main looper, so SDK callbacks and the effects of dialog
        // clicks are in place before an assertion reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String record()
    {
        // The record is read with "" as the default, so a missing record reads as "". The tests
        // expect it to hold "yes_privacy", "no_privacy" or a time in milliseconds.
        return SharedPreferencesUtil.getValue(RuntimeEnvironment.getApplication(), "yes_privacy", "");
    }

    static void store(String value)
    {
        SharedPreferencesUtil.saveValue(RuntimeEnvironment.getApplication(), "yes_privacy", value);
    }

    static void assertIsNow(String time)
    {
        // Accepts a stored millisecond time within one minute of now in either direction. A record
        // that is not a number makes Long.parseLong throw, which fails the test.
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(time)) < 60_000);
    }

    static long inits()
    {
        // Only the success line counts as an init, so other UniuSDK results, such as login or
        // failure lines, do not change the count.
        return ShadowLog.getLogsForTag("UniuSDK").stream()
                .filter(item -> item.msg.equals("onResult code=1 msg= init sdk success")).count();
    }

    static AlertDialog shownDialog()
    {
        // The latest alert dialog is returned even after it has been dismissed, so only one still
        // showing is treated as shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static ActivityController<BridgeActivity> launch()
    {
        // Resetting first means shownDialog sees only a dialog created by this launch. setup()
        // drives create, start and resume.
        ShadowAlertDialog.reset();
        ActivityController<BridgeActivity> controller = Robolectric.buildActivity(BridgeActivity.class).setup();
        idle();
        return controller;
    }

    @Test
    public void firstLaunchAsksAndAcceptingInits()
    {
        launch();
        // With no record, the dialog must not be cancelable and nothing may init until the user
        // agrees. Agreeing stores "yes_privacy", inits once and dismisses the dialog.
        AlertDialog dialog = shownDialog();
        assertTrue(dialog != null);
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(0L, inits());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("yes_privacy", record());
        assertEquals(1L, inits());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refusingStoresTimeAndInitsForOwnPackage()
    {
        launch();
        // Refusing stores the current time rather than "no_privacy", and init still runs once,
        // unlike in the package ListedPackageTest uses.
        shownDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertIsNow(record());
        assertEquals(1L, inits());
    }

    @Test
    public void storedRecordDecidesDialogOrInit()
    {
        // All launches here share one application, so the init count accumulates: 1 after
        // "yes_privacy", then 2 after "no_privacy", which the activity is expected to replace with
        // the current time.
        store("yes_privacy");
        launch();
        assertNull(shownDialog());
        assertEquals(1L, inits());

        store("no_privacy");
        launch();
        assertNull(shownDialog());
        assertEquals(2L, inits());
        assertIsNow(record());

        // A refusal one minute short of two days old still inits without asking, so the count
        // reaches 3.
        store(String.valueOf(System.currentTimeMillis() - TWO_DAYS + 60_000));
        launch();
        assertNull(shownDialog());
        assertEquals(3L, inits());

        // A refusal exactly TWO_DAYS old brings the dialog back and holds init, so the count stays
        // at 3. The cut-off lies between these two stored times.
        store(String.valueOf(System.currentTimeMillis() - TWO_DAYS));
        launch();
        assertTrue(shownDialog() != null);
        assertEquals(3L, inits());
    }

    @Test
    public void resumeTakesTransientMusicFocusAndPauseGivesItUp()
    {
        ActivityController<BridgeActivity> controller = launch();
        // Resume is expected to request transient focus on the music stream. Pause must abandon
        // focus with the same listener that requested it.
        ShadowAudioManager audio = shadowOf(controller.get().getSystemService(AudioManager.class));
        ShadowAudioManager.AudioFocusRequest request = audio.getLastAudioFocusRequest();
        assertEquals(AudioManager.STREAM_MUSIC, request.streamType);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, request.durationHint);
        assertNull(audio.getLastAbandonedAudioFocusListener());
        controller.pause();
        assertEquals(request.listener, audio.getLastAbandonedAudioFocusListener());
    }

    @Test
    public void lifecycleReachesUniuSDK()
    {
        store("yes_privacy");
        ActivityController<BridgeActivity> controller = launch();
        // The adapter is registered after launch, so the launch's own create, start and resume are
        // not recorded; only the calls made below appear.
        final List<String> calls = new ArrayList<>();
        UniuSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter()
        {
            @Override public void onStart() { calls.add("start"); }
            @Override public void onPause() { calls.add("pause"); }
            @Override public void onResume() { calls.add("resume"); }
            @Override public void onStop() { calls.add("stop"); }
            @Override public void onRestart() { calls.add("restart"); }
            @Override public void onDestroy() { calls.add("destroy"); }
            @Override public void onNewIntent(Intent intent) { calls.add("newIntent"); }
            @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("result " + requestCode); }
            @Override public void onConfigurationChanged(Configuration newConfig) { calls.add("config"); }
            @Override public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) { calls.add("permission " + requestCode); }
        });
        Configuration portrait = new Configuration(controller.get().getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        // restart() drives onRestart and then onStart, which is why "restart, start" appears in
        // the expected order.
        controller.pause().stop().restart().resume().newIntent(new Intent()).configurationChange(portrait);
        // Both results are called directly, and their request codes, 5 and 7, must reach the
        // callback unchanged.
        controller.get().onActivityResult(5, 0, null);
        controller.get().onRequestPermissionsResult(7, new String[0], new int[0]);
        controller.pause().stop().destroy();
        assertEquals("[pause, stop, restart, start, resume, newIntent, config, result 5, "
                + "permission 7, pause, stop, destroy]", calls.toString());
    }

    @Test
    public void destroyUnregistersAliReceiver() throws Exception
    {
        store("yes_privacy");
        ActivityController<BridgeActivity> controller = launch();
        // Clearing the log leaves exactly the one UniuSDK line this login produces while the
        // activity is alive.
        ShadowLog.clear();
        UCGameSdk.defaultSdk().login(controller.get(), null);
        idle();
        assertEquals(1, ShadowLog.getLogsForTag("UniuSDK").size());
        controller.pause().stop().destroy();
        ShadowLog.clear();
        // After destroy, the same login must log nothing on UniuSDK, which shows the activity's
        // receiver is gone.
        UCGameSdk.defaultSdk().login(controller.get(), null);
        idle();
        assertTrue(ShadowLog.getLogsForTag("UniuSDK").isEmpty());
    }

    @Test
    public void backAsksToExitAndConfirmingEndsTheGame()
    {
        store("yes_privacy");
        BridgeActivity activity = launch().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back must be consumed (onKeyDown returns true) and must show an exit dialog. Choosing
        // the negative button starts nothing and leaves the activity running.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        shownDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Confirming starts ReConnectActivity. Creating that activity from the sent intent
        // finishes it and kills the process, as ShadowProcess records.
        shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReConnectActivity.class.getName(), next.getComponent().getClassName());
        ReConnectActivity reConnect = Robolectric.buildActivity(ReConnectActivity.class, next).create().get();
        assertTrue(reConnect.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void permissionAnswerInitsAndRecordsADenial()
    {
        store("yes_privacy");
        BridgeActivity activity = launch().get();
        String[] permissions = {"a", "b"};
        // Request code 4097 answered with two grants inits again (2, counting the launch's init)
        // and stores no denial time. A second answer that includes one denial inits once more and
        // stores the current time under "NO_Permissions_time".
        activity.onRequestPermissionsResult(4097, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(2L, inits());
        assertEquals("", SharedPreferencesUtil.getValue(activity, "NO_Permissions_time", ""));
        activity.onRequestPermissionsResult(4097, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(3L, inits());
        assertIsNow(SharedPreferencesUtil.getValue(activity, "NO_Permissions_time", ""));
    }
}
