/*
 * Robolectric tests of CoreService and ActivityWatcher that advance the main looper in virtual
 * time and check results by counting log lines with a given tag and message. They cover the
 * three-minute heartbeat, the screen-off receiver, the launcher-ad signal sent when the app goes
 * to the background with a dark screen, and cleanup on destroy. Every test uses the single
 * LocalApplication instance.
 */
package com.dorroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.aloha.base.R;
import com.dorroro.ad.splash.ActivityWatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import pelletix.com.surpriseeggsclassic.Completed;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {
    private final LocalApplication app = LocalApplication.instance;

    /**
     * Counts only entries under the tag whose message matches exactly; other lines under the same
     * tag are ignored.
     */
    private static long logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(message)).count();
    }

    @Test
    public void heartbeatEveryThreeMinutesAndScreenOffReportsTheCallReminder() {
        GlobalPrefs.putBoolean(app, "call_assist", true);
        Robolectric.buildService(CoreService.class).create();
        // At 179 s nothing has fired. One more second reaches 180 s, three minutes, and the first
        // heartbeat fires; another three minutes gives the second.
        ShadowLooper.idleMainLooper(179, TimeUnit.SECONDS);
        assertEquals(0, logged("Analytics", "event heart_live"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, logged("Analytics", "event heart_live"));
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        assertEquals(2, logged("Analytics", "event heart_live"));

        // A real broadcast through the application, then an idle so that the service's receiver
        // runs.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertEquals(1, logged("Analytics", "event call_reminder_opened"));
    }

    @Test
    public void watcherSignalsWhenTheAppLeavesAndTakesItBackOnReturn() {
        Handler handler = new Handler(Looper.getMainLooper());
        ActivityWatcher watcher = new ActivityWatcher();
        watcher.register(app, handler);
        ActivityController<Completed> screen = Robolectric.buildActivity(Completed.class).setup();
        // After setup the activity is started and resumed, so the count is 1 and no signal is
        // queued.
        assertFalse(handler.hasMessages(R.id.next_launcher_ad));
        // Stopping the only started activity takes the count from 1 to 0 and queues the message.
        // The looper is not idled, so the message is still pending.
        screen.pause().stop();
        assertTrue(handler.hasMessages(R.id.next_launcher_ad));
        // Starting again removes the message that is still pending.
        screen.start();
        assertFalse(handler.hasMessages(R.id.next_launcher_ad));
        watcher.unregister();
        // After unregister, this stop is not seen, so nothing is queued.
        screen.stop();
        assertFalse(handler.hasMessages(R.id.next_launcher_ad));
    }

    /**
     * Log line the service is expected to write when a leave signal arrives while the screen is
     * dark; matched exactly.
     */
    private static final String SCREEN_DARK = "needLoad: 不加载桌面插屏:屏幕黑";

    /**
     * Leaves the app with the screen dark: the service's watcher queues the launcher ad.
     */
    private void leaveAppWithScreenDark() {
        // The shadow power manager now reports a non-interactive screen.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        Robolectric.buildActivity(Completed.class).setup().pause().stop();
    }

    @Test
    public void screenOffDropsThePendingLauncherAd() {
        Robolectric.buildService(CoreService.class).create();
        leaveAppWithScreenDark();
        // Idling delivers the queued signal, and the service logs the dark-screen line once.
        ShadowLooper.idleMainLooper();
        assertEquals(1, logged("jewels-core", SCREEN_DARK));

        leaveAppWithScreenDark();
        // The screen-off broadcast goes straight to the service's own receiver, before the looper
        // runs the second queued signal.
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.broadcastReceiver instanceof CoreService.ScreenStateReceiver) {
                registered.broadcastReceiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
                break;
            }
        }
        ShadowLooper.idleMainLooper();
        // Still one: handling the screen-off removed the pending signal, so the second time the
        // app was left nothing was logged.
        assertEquals(1, logged("jewels-core", SCREEN_DARK));
    }

    @Test
    public void destroyUnregistersReceiversAndTheWatcherAndStopsTheHeartbeat() {
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class).create();
        // create registers four receivers, which gives a baseline to prove that destroy removes
        // every one of them.
        assertEquals(4, shadowOf(app).getRegisteredReceivers().size());
        service.destroy();
        assertEquals(0, shadowOf(app).getRegisteredReceivers().size());
        // After destroy, leaving the app and waiting a full heartbeat period must log neither
        // line, showing that the watcher and the timer are both gone.
        leaveAppWithScreenDark();
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        assertEquals(0, logged("jewels-core", SCREEN_DARK));
        assertEquals(0, logged("Analytics", "event heart_live"));
    }
}
