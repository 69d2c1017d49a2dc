package com.aloha.base.util;

import android.content.Context;

/**
 * Keeps the application context for the utilities that have none of their own.
 */
public class BaseInit {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }
}
