package com.aloha.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityLauncher {
    /**
     * Starts the activity; from a context that is not an Activity it starts in a new task.
     */
    public static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
