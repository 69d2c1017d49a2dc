/*
 * Follows two launches through the privacy gate in one test. On the first, PrivacyDialog is shown
 * and nothing starts until Agree; Agree then opens MainActivity, finishes the gate, starts
 * CoreService and stores a first-open time and the call_assist flag. The second launch calls
 * checkPrivacyAndInit directly, then builds a new gate and checks that it goes on to MainActivity
 * without a new dialog.
 */
package com.dorroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.dorroro.privacy.PrivacyDialog;
import com.kk.suprise.happychick.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pelletix.com.surpriseeggsclassic.MainActivity;

/**
 * The app as a phone launches it: LocalApplication, then the launcher activity. Run alone
 * (see the README) it prints where each launch arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    @Test
    public void firstLaunchAgreesThenLaterLaunchGoesStraightToTheGame() {
        LocalApplication app = LocalApplication.instance;
        PrivacyActivity gate = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        // Before the user agrees, no service has been started.
        assertEquals(null, shadowOf(app).getNextStartedService());
        System.out.println("First launch arrives at: " + dialog.getClass().getSimpleName());

        // The click dismisses the dialog and runs the listener the gate set; the checks below
        // follow from that listener.
        dialog.findViewById(R.id.btn_agree).performClick();

        Intent game = shadowOf(gate).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(gate.isFinishing());
        assertEquals(CoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        long firstOpen = GlobalPrefs.getLong(app, "k.app.fir.op", 0);
        // The default of 0 is returned when the key is absent, so a positive value proves the time
        // was written.
        assertTrue(firstOpen > 0);
        assertTrue(GlobalPrefs.getBoolean(app, "call_assist", false));
        // Sets up the game from the exact intent the gate sent, to print where that launch
        // arrives.
        System.out.println("After Agree it arrives at: " + Robolectric.buildActivity(MainActivity.class, game).setup().get().getLocalClassName());

        // A later launch: the application starts the SDKs and the service itself, the gate
        // shows no dialog, and the first open is not stored again.
        app.checkPrivacyAndInit();
        assertEquals(CoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(firstOpen, GlobalPrefs.getLong(app, "k.app.fir.op", 0));
        // Recorded before the second gate is built; had that gate shown a dialog, the latest
        // dialog would differ.
        Dialog latest = ShadowDialog.getLatestDialog();
        PrivacyActivity again = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertSame(latest, ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        System.out.println("A later launch arrives at: MainActivity");
    }
}
