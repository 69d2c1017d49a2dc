/*
 * Drives the call-reminder feature end to end under Robolectric. Fake call-log and contacts
 * providers are backed by in-memory SQLite. Input comes from phone-state broadcasts or direct
 * CallAssistManager calls, and output is the CallAssistActivity intent that gets started plus that
 * screen's views. The tests check which CallInfo each sequence of call states produces, and how
 * the screen fills in the name, call type and duration from the provider rows.
 */
package com.dorroro.ad.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.aloha.base.util.DeviceState;
import com.aloha.business.config.AdConfig;
import com.dorroro.GlobalPrefs;
import com.dorroro.LocalApplication;
import com.dorroro.ad.call.activity.CallAssistActivity;
import com.dorroro.ad.call.model.CallInfo;
import com.dorroro.CoreService;
import com.kk.suprise.happychick.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CallReminderTest {
    /**
     * The host's call log and contacts providers: one SQLite table each, queried as sent.
     */
    public static class TableProvider extends ContentProvider {
        /**
         * Created in onCreate; each registered instance has its own database holding both tables.
         */
        private SQLiteDatabase db;
        /**
         * Every cursor handed out is kept so a test can count the queries and check that the
         * caller closed them.
         */
        final List<Cursor> cursors = new ArrayList<>();

        private static String table(Uri uri) {
            // Routes by authority alone: the call-log authority goes to calls and any other to
            // phones; the rest of the uri is ignored.
            return CallLog.AUTHORITY.equals(uri.getAuthority()) ? "calls" : "phones";
        }

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database that lives only as long as this provider.
            db = SQLiteDatabase.create(null);
            // Columns are named after the platform's call-log and contact-phone fields, so code
            // querying those providers finds them; columns a test leaves out stay null.
            db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, name TEXT, type INTEGER, number TEXT,"
                    + " duration TEXT, date INTEGER, subscription_id TEXT, geocoded_location TEXT,"
                    + " numberlabel TEXT, normalized_number TEXT, matched_number TEXT)");
            db.execSQL("CREATE TABLE phones (contact_id INTEGER, sort_key TEXT, data4 TEXT, data1 TEXT,"
                    + " photo_id INTEGER, display_name TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection, arguments and order pass to SQLite unchanged, so a query that
            // names a column not created here throws.
            Cursor cursor = db.query(table(uri), projection, selection, args, null, null, sortOrder);
            cursors.add(cursor);
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given uri rather than a row uri; neither helper reads it.
            db.insert(table(uri), null, values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final LocalApplication app = LocalApplication.instance;
    /**
     * Kept so the unknown-number test can inspect the contacts queries; the call-log provider is
     * not kept.
     */
    private TableProvider contacts;

    @Before
    public void providers() {
        // Registered anew before each test, so every test starts with empty tables.
        Robolectric.setupContentProvider(TableProvider.class, CallLog.AUTHORITY);
        contacts = Robolectric.setupContentProvider(TableProvider.class, ContactsContract.AUTHORITY);
        AdConfig.getInstance().onFirstOpen();
    }

    /**
     * Adds one phone row under a fixed contact_id of 7; the stored number may contain spaces that
     * the number a call reports does not.
     */
    private void contact(String name, String number) {
        ContentValues row = new ContentValues();
        row.put("contact_id", 7);
        row.put("sort_key", name);
        row.put("data1", number);
        row.put("display_name", name);
        row.put("photo_id", 0);
        app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, row);
    }

    /**
     * Adds a call-log row stamped with the current time; the duration is stored as text, matching
     * the column type.
     */
    private void logged(String number, int type, String seconds) {
        ContentValues row = new ContentValues();
        row.put("number", number);
        row.put("type", type);
        row.put("duration", seconds);
        row.put("date", System.currentTimeMillis());
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
    }

    /**
     * Sends the phone-state broadcast with the given state and number, then idles so the receiver
     * and anything it posts can run.
     */
    private void phoneState(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Idles, then takes the next activity the application started and returns its CallInfo, or
     * null when none was started.
     */
    private CallInfo opened() {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : (CallInfo) intent.getSerializableExtra("extra.call.info");
    }

    /**
     * Builds the CallInfo by hand, bypassing the phone-state path, with startTime set to now.
     */
    private CallAssistActivity show(int callType, String phone) {
        CallInfo info = new CallInfo();
        info.callType = callType;
        info.phone = phone;
        info.startTime = System.currentTimeMillis();
        return show(new Intent(app, CallAssistActivity.class).putExtra("extra.call.info", info));
    }

    /**
     * Opens the reminder screen and lets its delayed call-log and contact queries run.
     */
    private static CallAssistActivity show(Intent intent) {
        CallAssistActivity screen = Robolectric.buildActivity(CallAssistActivity.class, intent).setup().get();
        // The screen's queries are delayed, and 50 ms of virtual time lets them finish before the
        // views are read.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return screen;
    }

    private static String text(CallAssistActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void answeredCallEndsInTheReminderWithTheContactsName() {
        // The contact is stored with a space and the call reports the number without one, yet the
        // screen must still find the name.
        contact("Alice", "555 1234");
        Robolectric.buildService(CoreService.class).create();
        // Ringing, then off-hook, then idle is an answered incoming call; it becomes callType 2
        // with the ringing number.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "5551234");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "5551234");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CallAssistActivity.class.getName(), intent.getComponent().getClassName());
        CallInfo info = (CallInfo) intent.getSerializableExtra("extra.call.info");
        assertEquals(2, info.callType);
        assertEquals("5551234", info.phone);

        CallAssistActivity screen = show(intent);
        assertEquals("Alice", text(screen, R.id.contact_name));
        assertEquals("Incoming call", text(screen, R.id.call_type_text));
        // A known contact hides the add-contact button.
        assertEquals(View.GONE, screen.findViewById(R.id.add_contact).getVisibility());
    }

    @Test
    public void broadcastsWithoutExtrasAreOnlyLogged() {
        // Each intent lacks the phone-state extras, so the listener only logs it under its own tag
        // (two intents give two lines) and starts nothing.
        CallBroadcastListener listener = new CallBroadcastListener();
        listener.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        listener.onReceive(app, new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        assertEquals(2, ShadowLog.getLogsForTag("CallBroadcastListener").size());
        assertNull(opened());
    }

    @Test
    public void callStatesFoldIntoMissedOutgoingOrNothing() {
        CallAssistManager manager = CallAssistManager.getInstance();
        // Ringing straight to idle, with no off-hook between, is a missed call, type 1.
        manager.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "111");
        manager.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "111");
        assertEquals(1, opened().callType);
        // Off-hook with no ringing before it is an outgoing call, type 3, and it gets a start
        // time.
        manager.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "222");
        manager.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "222");
        CallInfo outgoing = opened();
        assertEquals(3, outgoing.callType);
        assertTrue(outgoing.startTime > 0);
        // Idle with no call in progress opens nothing.
        manager.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "333");
        assertNull(opened());

        // With the call_assist pref off, even a missed call opens nothing.
        GlobalPrefs.putBoolean(app, "call_assist", false);
        manager.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "444");
        manager.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "444");
        assertNull(opened());
    }

    @Test
    public void restrictedDeviceDropsCallsOn460Operators() throws Exception {
        // The cached locale answer is set back to null by reflection, so that isUnrestricted reads
        // the new default locale. The finally block clears it again so later tests recompute it
        // from the restored locale.
        Field unrestricted = DeviceState.class.getDeclaredField("unrestricted");
        unrestricted.setAccessible(true);
        Locale locale = Locale.getDefault();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        CallAssistManager manager = CallAssistManager.getInstance();
        try {
            // This default locale's country is CN, so the device now counts as restricted.
            Locale.setDefault(Locale.CHINA);
            unrestricted.set(null, null);
            // On a restricted device, a SIM operator code starting with 460 makes the manager drop
            // the missed call.
            shadowOf(phone).setSimOperator("46000");
            manager.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "111");
            manager.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "111");
            assertNull(opened());

            // An operator code that does not start with 460 lets the same missed call through.
            shadowOf(phone).setSimOperator("31026");
            manager.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "111");
            manager.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "111");
            assertEquals(1, opened().callType);
        } finally {
            Locale.setDefault(locale);
            unrestricted.set(null, null);
        }
    }

    @Test
    public void callLogCorrectsZeroSecondCalls() {
        // A zero-second incoming entry turns an answered call, type 2, into a missed call on
        // screen.
        logged("5550001", CallLog.Calls.INCOMING_TYPE, "0");
        assertEquals("Missed call", text(show(2, "5550001"), R.id.call_type_text));
        // A zero-second outgoing entry stays outgoing, but its time line reads not connected.
        logged("5550002", CallLog.Calls.OUTGOING_TYPE, "0");
        CallAssistActivity outgoing = show(3, "5550002");
        assertEquals("Outgoing call", text(outgoing, R.id.call_type_text));
        assertTrue(text(outgoing, R.id.call_log_time).startsWith("Not connected, "));
        // The log entry decides what is shown: a call passed in as missed, type 1, with a
        // 65-second outgoing entry shows a duration of 1m 5s, since 65 = 60 + 5.
        logged("5550003", CallLog.Calls.OUTGOING_TYPE, "65");
        assertEquals("Call duration: 1m 5s", text(show(1, "5550003"), R.id.call_log_time));
    }

    @Test
    public void unknownNumberShowsTheNumberAndAddContact() {
        // No phone row matches, so the number itself is shown as the name and add-contact is
        // offered.
        CallAssistActivity screen = show(2, "5559999");
        assertEquals("5559999", text(screen, R.id.contact_name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.add_contact).getVisibility());
        // Exactly one contacts query ran, and the screen closed its cursor.
        assertEquals(1, contacts.cursors.size());
        assertTrue(contacts.cursors.get(0).isClosed());
    }

    @Test
    public void callBackDialsTheNumberLogsAndCloses() {
        CallAssistActivity screen = show(1, "5551234");
        screen.findViewById(R.id.action_send_call).performClick();
        // Read from the screen's shadow, because the activity, not the application, started the
        // dial intent.
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.equals("event crpg_dial_btn_cl")));
        assertTrue(screen.isFinishing());
    }
}
