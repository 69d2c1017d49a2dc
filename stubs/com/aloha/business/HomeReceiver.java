// Stand-in for the ad SDK's home-key receiver: logs the reason of each close-system-dialogs broadcast.
package com.aloha.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class HomeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("HomeReceiver", "close system dialogs, reason=" + intent.getStringExtra("reason"));
    }
}
