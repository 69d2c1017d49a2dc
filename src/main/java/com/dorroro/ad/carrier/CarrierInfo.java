/*
 * Reads the SIM operator code from TelephonyManager and tests its prefix; CallAssistManager uses
 * the result as a gate.
 */
package com.dorroro.ad.carrier;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class CarrierInfo {
    public static String getOperator(Context context) {
        return readSimOperator(context);
    }

    public static boolean isInvalid(String value) {
        // Null, empty, or text containing "null" in any case (such as "NULL") counts as invalid;
        // Locale.US keeps the lowercasing independent of the device locale.
        return value == null || value.equals("") || value.toLowerCase(Locale.US).contains("null");
    }

    public static boolean isChinaMobile(Context context) {
        String operator = getOperator(context);
        // The prefix test runs only after the validity check, so a null operator returns false
        // instead of throwing.
        return !isInvalid(operator) && operator.startsWith("460");
    }

    private static String readSimOperator(Context context) {
        // An exception from getSimOperator is swallowed and yields null.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            try {
                return manager.getSimOperator();
            } catch (Exception e) {
            }
        }
        return null;
    }
}
