/*
 * Launches BridgeActivity through a full Robolectric setup and streams every log line to standard
 * output. It then prints the resulting view tree, followed by any dialog still showing over it.
 * The test asserts nothing; its value lies only in the printout.
 */
package com.rentetor.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches BridgeActivity as Android does, then prints the log and what the screen
 * shows. Run it with: mvn -q test -Dtest=RunBridgeActivity
 */
@RunWith(RobolectricTestRunner.class)
public class RunBridgeActivity
{
    @Test
    public void run()
    {
        ShadowLog.stream = System.out;
        // setup() drives create, start and resume. The following idle then runs posted work, so
        // the view sizes and any dialog are current before printing.
        BridgeActivity activity = Robolectric.buildActivity(BridgeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("--- screen ---");
        print(activity.getWindow().getDecorView(), "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog is skipped. A showing one prints its title, its message and both
        // button labels in brackets.
        if (dialog != null && dialog.isShowing())
        {
            System.out.println("dialog over it: " + shadowOf(dialog).getTitle()
                    + " / " + shadowOf(dialog).getMessage()
                    + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
                    + "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        }
    }

    private static void print(View view, String indent)
    {
        // The alpha byte is masked off, so a colour prints as six hex digits: 0xFF336699 prints as
        // #336699. A background that is not a plain colour prints nothing.
        String colour = view.getBackground() instanceof ColorDrawable
                ? String.format(" colour #%06X", ((ColorDrawable) view.getBackground()).getColor() & 0xFFFFFF) : "";
        System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight() + colour);
        if (view instanceof ViewGroup)
        {
            // Recurses depth-first, adding two spaces of indent for each level.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
