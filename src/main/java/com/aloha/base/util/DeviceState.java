/*
 * Answers device-state questions from system services: whether the screen is interactive, whether
 * the usage-stats app-op is granted, and, from the default locale, whether the device counts as
 * unrestricted. Only that last answer is cached, in a static field, so a later locale change has
 * no effect until the field is set back to null.
 */
package com.aloha.base.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;

import java.util.Locale;

public class DeviceState {
    /**
     * Null until isUnrestricted first runs; it is boxed so that null can mean not yet computed.
     */
    private static Boolean unrestricted;

    public static boolean isScreenOn(Context context) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Below API 20 only the older isScreenOn call exists; from API 20 on, isInteractive is
        // used.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? power.isInteractive() : power.isScreenOn();
    }

    /**
     * True when the usage-stats app-op is allowed for this app.
     */
    public static boolean hasUsagePermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * False on a restricted device, one whose locale country is CN. Computed once.
     */
    public static synchronized boolean isUnrestricted() {
        if (unrestricted == null) {
            unrestricted = !"CN".equalsIgnoreCase(Locale.getDefault().getCountry());
        }
        return unrestricted;
    }
}
