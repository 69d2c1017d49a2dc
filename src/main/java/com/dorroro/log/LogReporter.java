package com.dorroro.log;

import android.util.Log;

import com.dorroro.LocalApplication;
import com.umeng.analytics.MobclickAgent;

public class LogReporter {
    /**
     * Logs the name, then forwards it to MobclickAgent with the application instance.
     */
    public static void logEvent(String angelEventName) {
        Log.i("LogReporter", "log only Umeng: " + angelEventName);
        MobclickAgent.onEvent(LocalApplication.instance, angelEventName);
    }
}
