package com.dorroro.log;

import android.util.Log;

import com.analytics.events.Analytics;
import com.dorroro.LocalApplication;

public class LogReporter {
    /**
     * Logs the name, then forwards it to Analytics with the application instance.
     */
    public static void logEvent(String angelEventName) {
        Log.i("LogReporter", "log only Umeng: " + angelEventName);
        Analytics.onEvent(LocalApplication.instance, angelEventName);
    }
}
