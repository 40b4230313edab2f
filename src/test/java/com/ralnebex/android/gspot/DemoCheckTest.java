/*
 * Drives gSpot's start-up demo check through two outcomes. In the first, a refusal is followed
 * through the progress dialog, the message, the purchase link and the Exit button. In the second,
 * the check gets no reply and must show the no-verification message with a single OK that leaves
 * gSpot open.
 */
package com.ralnebex.android.gspot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The demo (trial) check at start, against the always-refusing stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DemoCheckTest {

    @Before
    public void host() throws Exception {
        TestSupport.hostAndStart();
    }

    @Test
    public void refusalOffersExitAndPurchase() throws Exception {
        gSpot main = Robolectric.buildActivity(gSpot.class).setup().get();
        // pd is gSpot's progress dialog; it is read while the check is still under way, before
        // awaitDemoCheck lets it finish.
        assertTrue("progress dialog while checking", ShadowDialog.getShownDialogs().contains(main.pd));
        assertEquals(main.getString(R.string.ralnebex_demo_check_title), shadowOf(main.pd).getTitle());
        AlertDialog refusal = TestSupport.awaitDemoCheck(main);
        assertEquals(main.getString(R.string.ralnebex_remaining_uses), shadowOf(refusal).getTitle());
        assertEquals("This demo has no uses left. Purchase gSpot to keep using it.", shadowOf(refusal).getMessage());
        assertEquals(main.getString(R.string.button_exit), refusal.getButton(AlertDialog.BUTTON_POSITIVE).getText());

        // The negative button opens the market search for this package without closing gSpot.
        // Idling the main looper runs the click's posted work before the intent is read.
        refusal.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://search?q=pname:com.ralnebex.android.gspot", market.getDataString());
        assertFalse(main.isFinishing());

        // A second start gets a fresh refusal dialog, and its positive Exit button must finish
        // that activity.
        gSpot again = TestSupport.startMain(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(again.getMainLooper()).idle();
        assertTrue("Exit closes gSpot", again.isFinishing());
    }

    @Test
    public void unreachableServerShowsNoVerificationWithOk() throws Exception {
        // Port 1 on the loopback address normally refuses connections, so with gspot.democheck set
        // to it the check receives no answer.
        System.setProperty("gspot.democheck", "http://127.0.0.1:1");
        gSpot main = TestSupport.startMain(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.ralnebex_demo_noverification), shadowOf(dialog).getMessage());
        assertEquals(main.getString(R.string.button_ok), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertFalse(main.isFinishing());
    }
}
