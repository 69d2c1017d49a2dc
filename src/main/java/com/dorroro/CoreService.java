/*
 * Runs as a sticky background service that listens for screen, package, system-dialog and call
 * broadcasts and drives a main-thread Handler carrying an analytics heartbeat and launcher-ad
 * requests. onCreate registers every receiver and schedules the first heartbeat, and onDestroy
 * unregisters the same receivers and clears the handler queue, so the two must stay paired.
 * Screen-off reports analytics events that depend on usage permission and the call_assist
 * preference, then cancels pending launcher-ad messages. Call-state broadcasts go to a
 * CallBroadcastListener rather than this class.
 */
package com.dorroro;

import tasks.TaskRunner;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.aloha.base.R;
import com.aloha.base.util.DeviceState;
import com.aloha.business.HomeReceiver;
import com.dorroro.ad.call.CallBroadcastListener;
import com.dorroro.ad.splash.ActivityWatcher;
import com.dorroro.log.LogReporter;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements Handler.Callback so the handler built in onCreate routes every message through
 * handleMessage here.
 */
public class CoreService extends Service implements Handler.Callback {
    public HandlerThread workThread;
    private Handler handler;

    public static final ExecutorService ioExecutor = Executors.newFixedThreadPool(3);
    private ScreenStateReceiver screenReceiver;
    private HomeReceiver homeReceiver;
    private CallBroadcastListener callListener;
    private ActivityWatcher activityWatcher;
    

    private void runBackgroundTask() {
        TaskRunner.run(new Callable<Object>() {
            @Override
            public Object call() {
                return null;
            }
        });
    }

    /**
     * Static entry point used by LocalApplication after consent; any exception thrown by
     * startService is swallowed so the caller carries on.
     */
    public static void startCoreService(Context context) {
        try {
            Intent intent = new Intent(context, CoreService.class);
            context.startService(intent);
        } catch (Exception e) {

        }
    }

    private void setScreenOnFlag(boolean on){
    }

    /**
     * Bails out while the screen is off, logging the reason, so a queued launcher-ad message does
     * nothing then.
     */
    private void loadLauncherAd() {
        if(!DeviceState.isScreenOn(this)){
            Log.d("jewels-core","needLoad: 不加载桌面插屏:屏幕黑");
            return;
        }
    }

    private void setUserPresentFlag(boolean present){
    }

    private void loadLauncherRewardAd() {
    }

    /**
     * Removes only pending messages with this id; a queued heartbeat stays.
     */
    private void cancelLauncherAd() {
        handler.removeMessages(R.id.next_launcher_ad);
    }

    private void cancelLauncherRewardAd() {
        handler.removeMessages(R.id.next_launcher_reward_ad);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Dispatches on message id; ids without a case are ignored.
        switch (message.what) {
            case R.id.next_heart:
                MobclickAgent.onEvent(this, "heart_live");
                // reschedule the next heartbeat
                handler.removeMessages(R.id.next_heart);
                // 3 * 60 * 1000 = 180000 ms, so one heartbeat event roughly every three minutes
                // while the service lives.
                handler.sendEmptyMessageDelayed(R.id.next_heart, 3 * 60 * 1000);
                break;
            case R.id.next_launcher_ad:
                loadLauncherAd();
                break;
            case R.id.next_launcher_reward_ad:
                loadLauncherRewardAd();
                break;
            default:
                break;
        }
        // Returning false lets Handler also call its own handleMessage, which this Handler does
        // not override.
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started, not bound: binding yields no interface.
        return null;
    }

    /**
     * Inner class so it can reach the service's private helpers; onCreate registers this one
     * object for both the screen filter and the package filter.
     */
    class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored.
            if (intent != null && intent.getAction() != null) {
                final String action = intent.getAction();
                Log.i("jewels-core", "onReceive: " + action);
                // Package added and removed broadcasts also arrive here but fall to default, so
                // they are only logged above.
                switch (action) {
                    case Intent.ACTION_SCREEN_ON: {
                        Log.i("jewels-core", "屏幕点亮start");
                        runBackgroundTask();
                        setScreenOnFlag(true);
                        setUserPresentFlag(true);
                        Log.i("jewels-core", "屏幕点亮end");
                        break;
                    }
                    case Intent.ACTION_SCREEN_OFF: {
                        Log.i("jewels-core", "屏幕关闭start");

                        // Sent again on every screen-off, so these events repeat; the checks use
                        // LocalApplication.instance rather than the receiver's context.
                        if (DeviceState.hasUsagePermission(LocalApplication.instance)) {
                            LogReporter.logEvent("usage_open");
                        }

                        if (GlobalPrefs.getBoolean(LocalApplication.instance, "call_assist", false)) {
                            LogReporter.logEvent("call_reminder_opened");
                        }

                        cancelLauncherAd();                             //取消补充桌面插屏广告消息
                        cancelLauncherRewardAd();              //取消补充桌面视频广告消息
                        Log.i("jewels-core", "屏幕关闭end");
                        break;
                    }
                    case Intent.ACTION_USER_PRESENT: {
                        Log.i("jewels-core", "手机解锁");
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("jewels-core", "onCreate: CoreService");

        //全局屏幕监听
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        screenReceiver = new ScreenStateReceiver();
        // Registered without a Handler, so onReceive runs on the main thread.
        registerReceiver(screenReceiver, screenFilter);

        //全局安装和卸载广播
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED); //安装
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED); //卸载
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        packageFilter.addDataScheme("package");
        // Same receiver object as the screen filter; the single unregisterReceiver call in
        // onDestroy removes both registrations.
        registerReceiver(screenReceiver, packageFilter);

        //注册主页监听
        IntentFilter backFilter = new IntentFilter();
        backFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        homeReceiver = new HomeReceiver();
        registerReceiver(homeReceiver, backFilter);
        
        //注册通话监听
        callListener = new CallBroadcastListener();
        IntentFilter callFilter = new IntentFilter();
        callFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        callFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Call broadcasts go to CallBroadcastListener, which also runs on the main thread and
        // forwards them to CallAssistManager.
        registerReceiver(callListener, callFilter);

        workThread = new HandlerThread("work");
        // Built in onCreate on the main thread, so it uses the main looper and handleMessage runs
        // there.
        handler = new Handler(this);

        DeviceState.isUnrestricted();

        // The first heartbeat fires after three minutes; each later one is scheduled from
        // handleMessage.
        handler.sendEmptyMessageDelayed(R.id.next_heart, 3 * 60 * 1000);
        activityWatcher = new ActivityWatcher();
        // The watcher is handed this same handler; onDestroy unregisters it before clearing the
        // queue.
        activityWatcher.register(getApplication(), handler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("jewels-core", "onDestroy: CoreService");
        // Each receiver unregistered here must have been registered in onCreate, or
        // unregisterReceiver throws IllegalArgumentException.
        unregisterReceiver(screenReceiver);
        unregisterReceiver(callListener);
        unregisterReceiver(homeReceiver);
        activityWatcher.unregister();
        // Drops the queued heartbeat and launcher-ad messages, so none runs on the destroyed
        // service.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A sticky restart can deliver a null intent, hence the check.
        if (intent != null) {
            final String action = intent.getAction();
            Log.i("jewels-core", "onStartCommand: " + action);
        }
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
