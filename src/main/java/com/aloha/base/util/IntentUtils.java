package com.aloha.base.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IntentUtils {
    /**
     * Starts the activity; when no app handles the intent it is only logged.
     */
    public static boolean startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w("IntentUtils", "no activity for " + intent, e);
            return false;
        }
    }
}
