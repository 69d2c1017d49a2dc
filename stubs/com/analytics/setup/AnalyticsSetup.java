// Stand-in for the analytics service's setup: logs its init.
package com.analytics.setup;

import android.content.Context;
import android.util.Log;

public class AnalyticsSetup {
    public static void init(Context context, int deviceType, String appKey) {
        Log.i("Analytics", "init " + context.getPackageName() + " type=" + deviceType + " key=" + appKey);
    }
}
