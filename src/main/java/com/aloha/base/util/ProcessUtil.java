/*
 * Finds the name of the running process. On API 28 and up it asks the platform; below that it
 * matches this pid against the processes ActivityManager lists, which needs BaseInit.init to have
 * run first.
 */
package com.aloha.base.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public class ProcessUtil {
    /**
     * This process's name; in the main process it equals the package name.
     */
    public static String getProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) BaseInit.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        // No listed process had this pid.
        return null;
    }
}
