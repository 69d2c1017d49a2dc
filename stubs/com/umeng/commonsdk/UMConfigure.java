// Stand-in for the Umeng analytics setup (UMConfigure): logs its init.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static void init(Context context, int deviceType, String appKey) {
        Log.i("Analytics", "init " + context.getPackageName() + " type=" + deviceType + " key=" + appKey);
    }
}
