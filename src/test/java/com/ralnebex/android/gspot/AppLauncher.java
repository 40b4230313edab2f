/*
 * Boots the app under Robolectric and prints a text picture of its first screen. It resolves the
 * package's launch intent, builds that activity through setup and waits for gSpot's start check.
 * It then walks the visible view tree and lists each AlertDialog shown with its title, message and
 * visible buttons. Last it prints the latest toast and every activity the screen started. The
 * single method makes no assertions, so it passes unless something throws.
 */
package com.ralnebex.android.gspot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app here: launches the manifest's launcher activity under Robolectric, its host, and
 * prints what the screen shows. Not a test: the README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // The host's part: GPS on, a memory card in, the demo-check stand-in running
        TestSupport.host();
        // The class comes from the launch intent, not a fixed name, so whichever activity the
        // manifest marks as launcher is the one built.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // Only gSpot runs the start check; any other launcher class skips the wait.
        if (screen instanceof gSpot) {
            TestSupport.awaitDemoCheck((gSpot) screen);
        }
        System.out.println("== Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), screen);
        // getShownDialogs also keeps dialogs already dismissed, so isShowing chooses between the
        // ": " and " (closed): " labels.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                System.out.println("== Dialog" + (dialog.isShowing() ? ": " : " (closed): ")
                        + shadowOf((AlertDialog) dialog).getTitle());
                System.out.println("   " + shadowOf((AlertDialog) dialog).getMessage());
                // Buttons a dialog never set come back null or hidden and are skipped, so only
                // real choices print, in positive, neutral, negative order.
                for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
                    View button = ((AlertDialog) dialog).getButton(which);
                    if (button != null && button.getVisibility() == View.VISIBLE) {
                        System.out.println("   [" + ((TextView) button).getText() + "]");
                    }
                }
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== Toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Each getNextStartedActivity call removes one intent from the queue, and null ends the
        // loop.
        for (Intent opened; (opened = shadowOf(screen).getNextStartedActivity()) != null; ) {
            System.out.println("== Opened: " + opened);
        }
    }

    /**
     * Depth-first walk: a hidden view returns at once, so none of its children print either. Empty
     * TextViews and ImageViews with no id print nothing themselves, though their children are
     * still visited.
     */
    private static void print(View view, Activity screen) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.getId() > 0) {
            System.out.println("   image button: " + screen.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
