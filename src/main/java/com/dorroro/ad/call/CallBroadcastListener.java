/*
 * Receives new-outgoing-call and phone-state broadcasts, maps the phone-state string to a
 * TelephonyManager call-state constant, picks a number from the extras, and hands both to the
 * CallAssistManager singleton. Outgoing-call broadcasts and any other actions are only logged.
 */
package com.dorroro.ad.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class CallBroadcastListener extends BroadcastReceiver {
    /**
     * Builds a log string with a trailing comma inside the braces; for example, a bundle mapping a
     * to "b" gives {a=b,}.
     */
    private String bundleToString(Bundle bundle) {
        // An intent without extras has no bundle; it is logged as "null".
        if (bundle == null) return "null";
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (String key : bundle.keySet()) {
            // getString returns null for non-String values, which is appended as "null".
            sb.append(key).append("=").append(bundle.getString(key)).append(",");
        }
        return sb.append("}").toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) return;

        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
            //去电
            Log.i("CallBroadcastListener", "onReceive: " + intent.getAction() + "number " + bundleToString(intent.getExtras()));
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            String strState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // A missing or unknown state string is treated as idle.
            int state = TelephonyManager.CALL_STATE_IDLE;
            if (strState != null) {
                // Compared after lowercasing, so it matches the EXTRA_STATE values in any case;
                // the idle branch is empty because idle is already the default.
                if (TextUtils.equals(strState.toLowerCase(), "idle")) {
                } else if (TextUtils.equals(strState.toLowerCase(), "offhook"))
                    state = TelephonyManager.CALL_STATE_OFFHOOK;
                else if (TextUtils.equals(strState.toLowerCase(), "ringing"))
                    state = TelephonyManager.CALL_STATE_RINGING;
            }

            // incoming number first, outgoing number as fallback
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            if (TextUtils.isEmpty(number)) {
                // Intent.EXTRA_PHONE_NUMBER is the extra used by outgoing-call broadcasts; if both
                // extras are missing, null is passed on.
                number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            }
            // Runs on the main thread, whose looper CallAssistManager's handler binds to on first
            // use.
            CallAssistManager.getInstance().onCallStateChanged(state, number);
            Log.i("CallBroadcastListener", "onReceive: " + intent.getAction() + " extras=" + bundleToString(intent.getExtras()));
        } else {
            Log.i("CallBroadcastListener", "onReceive: " + intent.getAction() + " extras=" + bundleToString(intent.getExtras()));
        }
    }
}
