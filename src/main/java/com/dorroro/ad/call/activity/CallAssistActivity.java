/*
 * Screen for a single call that shows its result and offers recent-calls, call-back, text and
 * add-contact actions. It needs a CallInfo under the extra "extra.call.info" and finishes at once
 * without one. After the layout is set, a task posted 50 ms later on the main looper runs
 * fixCallInfo, which rewrites callInfo's duration and call type from the newest matching call-log
 * entry. It then runs bindCallInfo, which reads those values to pick the title, color and time
 * text and looks up the contact's name and photo; these lookups run on the main thread. Each
 * handled button click starts its action, logs an event except for close, and finishes the
 * activity.
 */
package com.dorroro.ad.call.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aloha.base.R;
import com.dorroro.LocalApplication;
import com.dorroro.ad.call.ContactHelper;
import com.dorroro.ad.call.model.CallInfo;
import com.dorroro.ad.call.model.CallLogInfo;
import com.dorroro.ad.call.model.ContactInfo;
import com.dorroro.log.LogReporter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressWarnings("ALL")
public class CallAssistActivity extends Activity implements View.OnClickListener {

    private TextView callTypeText;
    private ImageView avatorView;
    private TextView contactName;
    private TextView callLogTime;
    private Button adAction;
    private TextView adTitle;
    private ImageView adChoice;
    private View addContactView;
    private CallInfo callInfo;

    /**
     * Formats a millisecond timestamp as 24-hour hours and minutes in the default time zone, for
     * example 14:05.
     */
    private static final String formatTime(long timeMillis){
        return new SimpleDateFormat("HH:mm").format(new Date(timeMillis));
    }

    private void refresh(){

    }

    /**
     * Turns milliseconds into text, dropping zero hours and minutes but showing seconds for any
     * non-negative input: 3725000 ms is 3725 s, which gives "1h 2m 5s"; 60000 gives "1m 0s" and 0
     * gives "0s".
     */
    private static final String formatDuration(long durationMs) {
        // Sub-second remainders are truncated, so 1999 ms shows as "1s".
        long durTime = durationMs / 1000;
        int hour = (int) (durTime / 3600);
        int min = (int) (durTime % 3600 / 60);
        int sec = (int) (durTime % 60);
        StringBuilder sb = new StringBuilder();
        if (hour > 0) {
            sb.append(hour);
            sb.append("h");
        }
        if (min > 0) {
            if (hour > 0) {
                sb.append(" ");
            }
            sb.append(min);
            sb.append("m");
        }
        if (sec >= 0) {
            if (min > 0 || hour > 0) {
                sb.append(" ");
            }
            sb.append(sec);
            sb.append("s");
        }
        return sb.toString();
    }


    /**
     * Refreshes duration and call type from the newest call-log entry whose number contains
     * callInfo.phone; when none is found, callInfo keeps the values it arrived with.
     */
    @SuppressWarnings("MissingPermission")
    private void fixCallInfo() {
        CallLogInfo callLog = ContactHelper.queryLatestCallLog(this,this.callInfo.phone);
        Log.i("CallAssistActivity-", "fixCallInfo: "+callLog);
        if (callLog != null) {
            long duration = 0L;
            try {
                // The call log stores whole seconds as text; a null or unparsable value leaves
                // duration at 0, which then counts below as a missed or unconnected call.
                duration = Long.parseLong(callLog.duration) * 1000;
            } catch (Exception e) {
                Log.e("CallAssistActivity-", "dataBindings: ", e);
            }
            this.callInfo.duration = duration;
            // call types: 1 missed, 2 incoming, 3 outgoing, 4 outgoing not connected
            switch (callLog.type) {
                // A received call with zero duration counts as missed, and a dialed one as not
                // connected. These codes are the activity's own and differ from CallLog's type
                // constants; for example, CallLog's MISSED_TYPE is 3.
                case CallLog.Calls.INCOMING_TYPE:
                    this.callInfo.callType = duration == 0 ? 1 : 2;
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    this.callInfo.callType = duration == 0 ? 4 : 3;
                    break;
                // Other log types, including the log's own missed type, leave the incoming
                // callType unchanged.
                default:
                    break;
            }
        }



    }
    /**
     * Fills the header from callInfo.callType: connected calls (2, 3) show green text with the
     * duration, while missed and unconnected calls (1, 4) show red text with the start time. Any
     * other code leaves these views as the layout defines them.
     */
    private void bindCallInfo() {
        switch (callInfo.callType) {
            case 2:
                callTypeText.setTextColor(Color.parseColor("#09f694"));
                callTypeText.setText(R.string.hang_up_phone_title_incoming_call);
                callLogTime.setText(getString(R.string.hang_up_phone_page_txt_call_duration,formatDuration(this.callInfo.duration)));

                break;
            case 3:
                callTypeText.setTextColor(Color.parseColor("#09f694"));
                callTypeText.setText(R.string.hang_up_phone_title_outgoing_call);
                callLogTime.setText(getString(R.string.hang_up_phone_page_txt_call_duration,formatDuration(this.callInfo.duration)));

                break;
            case 1:
                callTypeText.setTextColor(Color.parseColor("#ff1919"));
                callTypeText.setText(R.string.hang_up_phone_title_missed_call);
                callLogTime.setText(getString(R.string.hang_up_phone_page_txt_missed_call,formatTime(this.callInfo.startTime)));

                break;
            case 4:
                callTypeText.setTextColor(Color.parseColor("#ff1919"));
                callTypeText.setText(R.string.hang_up_phone_title_outgoing_call);
                callLogTime.setText(getString(R.string.hang_up_phone_page_txt_not_connected, formatTime(this.callInfo.startTime)));

                break;
        }

        // The raw number is the fallback name when no contact matches.
        String contactName = callInfo.phone;
        // The first match in sort-key order supplies the name, and it supplies the avatar only
        // when it has a photo id above 0; a null bitmap leaves the current image.
        List<ContactInfo> contactInfos = ContactHelper.queryContactsByPhone(this,callInfo.phone);
        if (contactInfos.size() > 0){
            contactName = contactInfos.get(0).displayName;
            if (contactInfos.get(0).photoId > 0) {
                Bitmap bitmap = ContactHelper.loadContactPhoto(LocalApplication.instance, contactInfos.get(0).contactId);
                if (bitmap != null) {
                    avatorView.setImageDrawable(new BitmapDrawable(bitmap));
                }
            }
        }else{
            // The add-contact view is shown only when no contact matched.
            addContactView.setVisibility(View.VISIBLE);
        }
        this.contactName.setText(contactName);
    }

    /**
     * Every handled id finishes the activity afterwards; close only finishes, without an event,
     * and an unknown id returns and leaves the screen open.
     */
    @Override
    public void onClick(View v) {
        String action = null;
        switch (v.getId()){
            case com.kk.suprise.happychick.R.id.close:
                break;
            case com.kk.suprise.happychick.R.id.action_open_recent:
                ContactHelper.openRecentCalls(this);
                action = "crpg_history_btn_cl";
                break;
            case com.kk.suprise.happychick.R.id.action_send_call:
                ContactHelper.dialNumber(this,callInfo.phone);
                action = "crpg_dial_btn_cl";
                break;
            case com.kk.suprise.happychick.R.id.action_send_sms:
                ContactHelper.sendSms(this,callInfo.phone);
                action = "crpg_sms_btn_cl";
                break;
            case com.kk.suprise.happychick.R.id.add_contact:
                ContactHelper.addContact(this,callInfo.phone);
                action = "crpg_add_contacts_btn_cl";
                break;
            default:
                return;
        }
        if (!TextUtils.isEmpty(action)) {
            LogReporter.logEvent(action);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("CallAssistActivity-", "onCreate: ");
        // The CallInfo is the only input, so without it the activity closes before inflating its
        // layout.
        callInfo = (CallInfo) getIntent().getSerializableExtra("extra.call.info");
        if (callInfo == null) {
            finish();
            return;
        }

        setContentView(com.kk.suprise.happychick.R.layout.activity_call_assist);

        callTypeText = findViewById(com.kk.suprise.happychick.R.id.call_type_text);
        avatorView = findViewById(com.kk.suprise.happychick.R.id.contact_avator);
        contactName = findViewById(com.kk.suprise.happychick.R.id.contact_name);
        callLogTime = findViewById(com.kk.suprise.happychick.R.id.call_log_time);
        adAction = findViewById(com.aloha.business.R.id.ad_action);
        adTitle = findViewById(com.aloha.business.R.id.ad_title);
        adChoice = findViewById(com.aloha.business.R.id.ad_choice);
        addContactView = findViewById(com.kk.suprise.happychick.R.id.add_contact);

        findViewById(com.kk.suprise.happychick.R.id.close).setOnClickListener(this);
        findViewById(com.kk.suprise.happychick.R.id.action_open_recent).setOnClickListener(this);
        findViewById(com.kk.suprise.happychick.R.id.action_send_call).setOnClickListener(this);
        findViewById(com.kk.suprise.happychick.R.id.action_send_sms).setOnClickListener(this);
        findViewById(com.kk.suprise.happychick.R.id.add_contact).setOnClickListener(this);

        // Posting lets onCreate return before the queries run; fixCallInfo must run before
        // bindCallInfo because bindCallInfo reads the call type and duration that fixCallInfo
        // sets.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                fixCallInfo();
                bindCallInfo();
                refresh();
            }
        },50);

        LogReporter.logEvent("call_reminder_pg");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("CallAssistActivity-", "onDestroy: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("CallAssistActivity-", "onResume: ");
    }

}
