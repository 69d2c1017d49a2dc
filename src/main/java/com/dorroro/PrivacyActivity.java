/*
 * Shows a privacy dialog until the user agrees, then forwards to an activity whose class name
 * comes from a string resource. Agreeing stores the k.ag.priv flag, posts PrivacyAgreedEvent so
 * LocalApplication runs its deferred setup, and opens the next activity; declining exits the
 * process.
 */
package com.dorroro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.aloha.base.R;
import com.aloha.base.util.ActivityLauncher;
import com.dorroro.privacy.PrivacyAgreedEvent;
import com.dorroro.privacy.PrivacyDialog;

import org.greenrobot.eventbus.EventBus;

public class PrivacyActivity extends Activity {
    private void showPrivacyDialog() {
        PrivacyDialog dialog = new PrivacyDialog(this);
        dialog.setChoiceListener(new PrivacyDialog.PrivacyChoiceListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                GlobalPrefs.putBoolean(PrivacyActivity.this, "k.ag.priv", true);
                // Posted after the flag is stored, because LocalApplication's handler rereads that
                // flag and returns early without it.
                EventBus.getDefault().post(new PrivacyAgreedEvent());
                openNextActivity();
            }

            @Override
            public void onCancel(Dialog dialog) {
                System.exit(0);
            }
        });

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openNextActivity() {
        try {
            String activityClassName = getString(R.string.privacy_next_activity_class_name);
            // Resolved by reflection; a class name in the resource that does not resolve ends in
            // the RuntimeException below and crashes the activity.
            Class<?> anActivity = Class.forName(activityClassName);
            Intent intent = new Intent(PrivacyActivity.this, anActivity);

            ActivityLauncher.start(this, intent);
            // Finishing takes this gate activity off the back stack.
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_activity);

        if (!GlobalPrefs.getBoolean(this, "k.ag.priv", false)) {
            showPrivacyDialog();
        } else {
            openNextActivity();
        }
    }
}
