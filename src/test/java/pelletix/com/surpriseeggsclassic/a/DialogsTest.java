/*
 * Tests the rating and age dialogs that MainActivity shows on launch by building the activity
 * several times in one test. Values kept in shared preferences between these launches decide when
 * each dialog appears. ShadowDialog lists every dialog shown so far in the test, so the helpers
 * tell the dialogs apart by a view only one of them holds: btnRate for the rater and year_picker
 * for the age dialog.
 */
package pelletix.com.surpriseeggsclassic.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import pelletix.com.surpriseeggsclassic.MainActivity;
import pelletix.com.surpriseeggsclassic.R;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Counts every rater or age dialog shown since the test began, including ones already
     * dismissed, so a count that stays the same means no new dialog appeared.
     */
    private static long shownWith(int viewId) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(viewId) != null).count();
    }

    /**
     * Keeps the last match, which is the dialog from the most recent launch.
     */
    private static Dialog latestWith(int viewId) {
        Dialog latest = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(viewId) != null) {
                latest = dialog;
            }
        }
        return latest;
    }

    @Test
    public void raterShowsOnTheThirdLaunchAndRateStopsItForGood() {
        launch();
        launch();
        // Two launches are not enough for the rater.
        assertEquals(0, shownWith(R.id.btnRate));
        MainActivity third = launch();
        assertEquals(1, shownWith(R.id.btnRate));
        latestWith(R.id.btnRate).findViewById(R.id.btnRate).performClick();
        Intent market = shadowOf(third).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + third.getPackageName(), market.getDataString());
        // After Rate, launches 4 to 15 show no further rater.
        for (int launch = 4; launch <= 15; launch++) {
            launch();
        }
        assertEquals(1, shownWith(R.id.btnRate));
    }

    @Test
    public void rateWithoutAStoreAppOnlyClosesTheRater() {
        launch();
        launch();
        MainActivity third = launch();
        // With activity checking on, starting an intent that no activity resolves fails, as on a
        // device with no store app; the rater must still close.
        shadowOf(third.getApplication()).checkActivities(true);
        Dialog rater = latestWith(R.id.btnRate);
        rater.findViewById(R.id.btnRate).performClick();
        assertTrue(!rater.isShowing());
    }

    @Test
    public void remindMeLaterKeepsTheRaterDueOnTheTenthLaunch() {
        for (int launch = 1; launch <= 3; launch++) {
            launch();
        }
        Dialog rater = latestWith(R.id.btnRate);
        rater.findViewById(R.id.btnRemindMeLater).performClick();
        assertTrue(!rater.isShowing());
        // After Remind me later, launches 4 to 9 show no rater, and the tenth launch shows the
        // second one.
        for (int launch = 4; launch <= 9; launch++) {
            launch();
        }
        assertEquals(1, shownWith(R.id.btnRate));
        launch();
        assertEquals(2, shownWith(R.id.btnRate));
    }

    @Test
    public void sendFeedbackOpensAnEmailWithTheAppAndDevice() {
        launch();
        launch();
        MainActivity third = launch();
        latestWith(R.id.btnRate).findViewById(R.id.btnSendFeedback).performClick();
        Intent chooser = shadowOf(third).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the email intent as its EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback on Surprise Eggs Classic", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        // The body includes the Android and app versions that the Robolectric runtime reports and
        // a device line.
        assertTrue(body, body.contains("Android version: 15") && body.contains("App version: 1.0")
                && body.contains("Device: "));
        // Sending feedback stops the rater just as Rate does.
        for (int launch = 4; launch <= 15; launch++) {
            launch();
        }
        assertEquals(1, shownWith(R.id.btnRate));
    }

    @Test
    public void ageIsAskedUntilAnsweredAndStoredFromTheBirthYear() {
        launch();
        // The age dialog shows on the very first launch.
        assertEquals(1, shownWith(R.id.year_picker));
        Dialog ageDialog = latestWith(R.id.year_picker);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        ((NumberPicker) ageDialog.findViewById(R.id.year_picker)).setValue(year - 19);
        ageDialog.findViewById(R.id.btnOK).performClick();
        // Choosing the year 19 years ago stores the age 19 as a long in this preferences file.
        assertEquals(19, RuntimeEnvironment.getApplication()
                .getSharedPreferences("userAgeSurpriseEggsClassic", 0).getLong("userAge", 0));
        launch();
        // The count stays 1, so the answered dialog is not shown on the next launch.
        assertEquals(1, shownWith(R.id.year_picker));
    }
}
