/*
 * Counts started activities across the whole app through lifecycle callbacks registered on the
 * Application. When that count drops to zero, it becomes a next_launcher_ad message on the handler
 * it was given. register must be called before any callback arrives, because the callbacks post to
 * the handler it stores.
 */
package com.dorroro.ad.splash;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.aloha.base.R;

/**
 * Tells the handler when the app leaves the foreground (its last started activity stops) by
 * sending next_launcher_ad, and takes that message back when an activity starts again.
 */
public class ActivityWatcher implements Application.ActivityLifecycleCallbacks {
    private Application application;
    private Handler handler;
    /**
     * Activities started and not yet stopped; any activity started before register is not counted.
     */
    private int startedCount;

    public void register(Application application, Handler handler) {
        this.application = application;
        this.handler = handler;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void unregister() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Drops a leave signal that is still queued, so returning before the handler runs it
        // cancels it.
        handler.removeMessages(R.id.next_launcher_ad);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below zero when an activity started before register
        // stops. A signal is sent only on the step from 1 to 0.
        if (startedCount > 0 && --startedCount == 0) {
            handler.sendEmptyMessage(R.id.next_launcher_ad);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
