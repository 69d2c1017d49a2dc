/*
 * Turns a stream of call-state changes into one summary per call and shows it in
 * CallAssistActivity. Each state passes a call_assist preference gate and a carrier gate, then
 * updates the ringing and off-hook markers. On idle the call is classed as rang without pickup
 * (1), answered incoming (2) or outgoing (3), its duration is computed, the markers reset, and a
 * CallInfo goes to a Handler that starts the activity. onCallStateChanged is synchronized because
 * the markers are shared singleton state.
 */
package com.dorroro.ad.call;

import tasks.TaskRunner;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.aloha.base.R;
import com.aloha.base.util.ActivityLauncher;
import com.aloha.base.util.DeviceState;
import com.dorroro.GlobalPrefs;
import com.dorroro.LocalApplication;
import com.dorroro.ad.call.activity.CallAssistActivity;
import com.dorroro.ad.call.model.CallInfo;
import com.dorroro.ad.carrier.CarrierInfo;

import java.util.concurrent.Callable;

public class CallAssistManager {
    private static CallAssistManager instance;

    /**
     * Lazily creates the single instance; synchronized so two threads cannot each build one.
     */
    public synchronized static CallAssistManager getInstance() {
        if (instance == null)
            instance = new CallAssistManager();
        return instance;
    }

    /**
     * -1 means no RINGING since the last idle; otherwise it holds
     * TelephonyManager.CALL_STATE_RINGING.
     */
    private int ringingState = -1;
    private int offhookState = -1;
    /**
     * Millis when ringing began or an outgoing call went off-hook; 0 means unset.
     */
    private long callStartTime = 0;

    /**
     * Bound to the looper of the thread that first calls getInstance; CallBroadcastListener calls
     * it from onReceive on the main thread.
     */
    private Handler uiHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == R.id.show_call_assist) {
                Intent intent = new Intent(LocalApplication.instance, CallAssistActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                CallInfo info = (CallInfo)msg.obj;
                intent.putExtra("extra.call.info", info);
                ActivityLauncher.start(LocalApplication.instance, intent);
            }
        }
    };

    private void postCallEvent(int callType, String phoneNumber, long startTime, long callDurationTime) {
        CallInfo bean = new CallInfo();
        bean.callType = callType;
        bean.phone = phoneNumber;
        bean.duration = callDurationTime;
        bean.startTime = startTime;

        Log.i("CallAssistManager", "postEvent: type=" + callType
                + " phone=" + phoneNumber + " ,bean=" + bean);

        Message msg = uiHandler.obtainMessage(R.id.show_call_assist, bean);
        uiHandler.sendMessage(msg);
    }
    private void preloadAd(){
        TaskRunner.run(new Callable<Object>() {
            @Override
            public Object call() {
                return null;
            }
        });
    }
    public synchronized void onCallStateChanged(int state, String incomingNumber){
        // Returns before touching the markers, so states arriving while the switch is off are
        // never tracked.
        boolean callAssistOn = GlobalPrefs.getBoolean(LocalApplication.instance, "call_assist", false);
        if (!callAssistOn) {
            Log.d("CallAssistManager", "handleCallStateChange: 挂机辅助开关未开启");
            return;
        }
        // Unless DeviceState reports unrestricted, a SIM matched by CarrierInfo.isChinaMobile gets
        // no call summary.
        boolean unrestricted = DeviceState.isUnrestricted();
        if (!unrestricted) {
            boolean isChinaMobile = CarrierInfo.isChinaMobile(LocalApplication.instance);
            if (isChinaMobile) {
                Log.d("CallAssistManager", "needLoad: 禁止加载");
                return;
            }
        }
        Log.i("CallAssistManager", "handleCallStateChange: state=" + state + " phone=" + incomingNumber);
        int callType = 0;
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING: //响铃
                ringingState = state;
                callStartTime = System.currentTimeMillis();
                preloadAd();
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK: //接听
                // Off-hook with no prior ringing is an outgoing call; the offhookState check stops
                // a repeated OFFHOOK from resetting the start time.
                final boolean dialOut = ringingState == -1 && offhookState != state;
                if (dialOut) { // 拨出
                    callStartTime = System.currentTimeMillis();
                    preloadAd();
                }
                offhookState = state;
                break;
            case TelephonyManager.CALL_STATE_IDLE: //挂断
                // An IDLE with no markers set, such as a repeated idle, is dropped.
                if (ringingState == -1 && offhookState == -1) { //过滤重复事件
                    Log.i("CallAssistManager", "handleCallStateChange: 过滤重复事件 ");
                    return;
                }
                // Example: RINGING, OFFHOOK, IDLE gives 2; RINGING, IDLE gives 1; OFFHOOK, IDLE
                // gives 3.
                if (ringingState == TelephonyManager.CALL_STATE_RINGING) {
                    if (offhookState == TelephonyManager.CALL_STATE_OFFHOOK) { // 来电响铃+接通（点击接听）+挂断
                        callType = 2;
                    } else if (offhookState == -1) { // 来电响铃+挂断
                        callType = 1;
                    }
                } else if (offhookState == TelephonyManager.CALL_STATE_OFFHOOK) { // 拨出
                    callType = 3;
                }

                ringingState = -1;
                offhookState = -1;
                long now = System.currentTimeMillis();
                // Example: a start of 1,000 and idle at 61,000 give 60,000 ms; for an answered
                // incoming call this counts from ringing, not from pickup.
                long callDuration = (callStartTime != 0) ? (now - callStartTime) : 0;
                postCallEvent(callType, incomingNumber, callStartTime, callDuration);
                callStartTime = 0;
                break;
        }
    }
}
